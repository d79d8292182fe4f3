package pro.zalmelio.easycoder.graphics.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;

/**
 * A Line is an Actor drawn between two end points. Its location is the
 * midpoint and its size the bounding box, so moving, dragging and the
 * position values work as for other actors; color and width are kept in the
 * outline fields.
 */
public class Line extends Actor
{
	/**
	 * Signed half-deltas from the centre to the second end point, unscaled and scaled.
	 */
	private int dx, dy, sdx, sdy;

	// Constructors
	public Line(Stage stage, GraphicsHActor handler, String name)
	{
		super(stage, handler, name);
		setColor(Color.BLACK);
		addToStage();
	}

	/**
	 * Sets the stroke width of the line
	 * 
	 * @param width
	 *            the width
	 */
	public void setWidth(int width)
	{
		setOutlineWidth(width);
		invalidate();
	}

	public void setColor(Color color)
	{
		setColor(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setColor(int alpha, int red, int green, int blue)
	{
		setOutlineColor(alpha, red, green, blue);
	}

	/**
	 * Sets the two end points of the line
	 */
	public void setBounds(int x1, int y1, int x2, int y2)
	{
		dx = (x2 - x1) / 2;
		dy = (y2 - y1) / 2;
		setLocation((x1 + x2) / 2, (y1 + y2) / 2);
		setSize(Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	@Override
	protected void scale(float scale)
	{
		super.scale(scale);
		sdx = (int) (dx * scale);
		sdy = (int) (dy * scale);
	}

	@Override
	public void draw(Canvas canvas)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(android.graphics.Color.argb(outlineAlpha, outlineRed, outlineGreen, outlineBlue));
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		paint.setStrokeWidth(outlineWidth);
		canvas.drawLine(x - sdx, y - sdy, x + sdx, y + sdy, paint);
	}
}
