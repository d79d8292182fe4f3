package pro.zalmelio.easycoder.graphics.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;

/**
 * A Circle is an Actor with a circle's geometry; its radius is half its
 * scaled width.
 */
public class Circle extends Actor
{
	// Constructors
	public Circle(Stage stage, GraphicsHActor handler, String name)
	{
		super(stage, handler, name);
		addToStage();
	}

	/**
	 * Sets the size of the Actor
	 * 
	 * @param size
	 *            the size of the circle
	 */
	public void setSize(int size)
	{
		// One size sets both width and height, keeping the bounds square for containsPoint.
		super.setSize(size, size);
		invalidate();
	}

	@Override
	public void draw(Canvas canvas)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The radius is half the scaled width: width 40 at scale 1 gives 20.
		int radius = w / 2;

		if (fill)
		{
			paint.setColor(android.graphics.Color.argb(fillAlpha, fillRed, fillGreen, fillBlue));
			canvas.drawCircle(x, y, radius, paint);
		}
		if (outline)
		{
			paint.setColor(android.graphics.Color.argb(outlineAlpha, outlineRed, outlineGreen, outlineBlue));
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			paint.setStrokeWidth(outlineWidth);
			canvas.drawCircle(x, y, radius, paint);
		}
	}
}
