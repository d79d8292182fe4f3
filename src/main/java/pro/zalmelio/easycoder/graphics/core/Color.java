/*
 * Holds an alpha, red, green and blue color in the fill fields inherited from Actor. It offers
 * named constant colors and packs the channels into an Android ARGB int, and it draws nothing.
 */
package pro.zalmelio.easycoder.graphics.core;

import android.graphics.Canvas;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;

/**
 * An instance of the Color class represents the color and transparency to be
 * used when drawing.
 */
public class Color extends Actor
{
	// Colors
	public static final Color BLACK = new Color(0xff, 0x00, 0x00, 0x00);
	public static final Color WHITE = new Color(0xff, 0xff, 0xff, 0xff);
	public static final Color RED = new Color(0xff, 0xff, 0x00, 0x00);
	public static final Color GREEN = new Color(0xff, 0x00, 0xff, 0x00);
	public static final Color BLUE = new Color(0xff, 0x00, 0x00, 0xff);
	public static final Color MAGENTA = new Color(0xff, 0xff, 0x00, 0xff);
	public static final Color CYAN = new Color(0xff, 0x00, 0xff, 0xff);
	public static final Color YELLOW = new Color(0xff, 0xff, 0xff, 0x00);
	public static final Color GRAY = new Color(0xff, 0x80, 0x80, 0x80);

	// Constructors
	public Color(Stage stage, GraphicsHActor handler, String name)
	{
		// A named color variable starts with all four channels at zero until setColor is called.
		super(stage, handler, name);
	}

	/**
	 * Constants are built with no stage, handler or name, so they never join a stage; setColor
	 * never calls invalidate, which would need a stage.
	 */
	private Color(int alpha, int red, int green, int blue)
	{
		super();
		setColor(alpha, red, green, blue);
	}

	// Methods
	public void setColor(int alpha, int red, int green, int blue)
	{
		this.fillAlpha = alpha;
		this.fillRed = red;
		this.fillGreen = green;
		this.fillBlue = blue;
	}

	/**
	 * Each channel is expected in the range 0 to 255; for example, GRAY gives alpha 255 with 128
	 * for each of red, green and blue.
	 */
	public int getARGB()
	{
		return android.graphics.Color.argb(fillAlpha, fillRed, fillGreen, fillBlue);
	}

	/**
	 * Every getter reads a fill field, since the fill fields hold the color.
	 */
	public int getAlpha()
	{
		return fillAlpha;
	}

	public int getRed()
	{
		return fillRed;
	}

	public int getGreen()
	{
		return fillGreen;
	}

	public int getBlue()
	{
		return fillBlue;
	}

	@Override
	public void draw(Canvas canvas)
	{

	}
}
