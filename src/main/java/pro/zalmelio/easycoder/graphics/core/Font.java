package pro.zalmelio.easycoder.graphics.core;

import android.graphics.Canvas;
import android.graphics.Typeface;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;

public class Font extends Actor
{
	private int family;
	private boolean bold, italic;
	private int size;
	private Color color;

	/**
	 * These are the family codes; getTypeface maps any other value to sans-serif.
	 */
	public static final int SANS = 0, SERIF = 1, MONO = 2;

	public Font(Stage stage, GraphicsHActor handler, String name)
	{
		super(stage, handler, name);
		// The default colour shares the font's stage, but the Color constructor does not add it to
		// that stage.
		this.color = new Color(stage, null, null);
	}

	/**
	 * @param family
	 * @param bold
	 * @param italic
	 * @param size
	 * @param color
	 */
	public void setFont(int family, boolean bold, boolean italic, int size, Color color)
	{
		// Keeps the passed Color object itself, so later changes to it show through this font.
		this.family = family;
		this.bold = bold;
		this.italic = italic;
		this.size = size;
		this.color = color;
	}

	/**
	 * @return the TypeFace of the font
	 */
	public Typeface getTypeface()
	{
		Typeface typeface = null;
		switch (family)
		{
		case SERIF:
			typeface = Typeface.SERIF;
			break;
		case MONO:
			typeface = Typeface.MONOSPACE;
			break;
		default:
			typeface = Typeface.SANS_SERIF;
			break;
		}
		return typeface;
	}

	/**
	 * @return the Style of the font
	 */
	public int getStyle()
	{
		// With neither flag set, the style stays NORMAL.
		int style = Typeface.NORMAL;
		if (bold && italic)
		{
			style = Typeface.BOLD_ITALIC;
		}
		else
			if (bold && !italic)
			{
				style = Typeface.BOLD;
			}
			else
				if (!bold && italic)
				{
					style = Typeface.ITALIC;
				}
		return style;
	}

	/**
	 * @return the family
	 */
	public int getFamily()
	{
		return family;
	}

	/**
	 * @return the bold
	 */
	public boolean isBold()
	{
		return bold;
	}

	/**
	 * @return the italic
	 */
	public boolean isItalic()
	{
		return italic;
	}

	/**
	 * @return the size
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * @return the color
	 */
	public Color getColor()
	{
		return color;
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Not used
	}
}
