/*
 * Draws a rectangle actor centred on its scaled position, filled and/or outlined in its set
 * colors, with corners rounded by the scaled radius.
 */
package pro.zalmelio.easycoder.graphics.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;

public class Box extends Actor
{
	public Box(Stage stage, GraphicsHActor handler, String name)
	{
		super(stage, handler, name);
		// The box joins its stage as soon as it is built.
		addToStage();
	}

	@Override
	public void draw(Canvas canvas)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Half sizes turn the centre point into edges; for example, a 100 by 40 box at (200,100)
		// spans 150 to 250 across and 80 to 120 down.
		int wid = w / 2;
		int hit = h / 2;

		if (fill)
		{
			paint.setColor(android.graphics.Color.argb(fillAlpha, fillRed, fillGreen, fillBlue));
			// Rounded as the outline is; a zero radius gives square corners.
			canvas.drawRoundRect(new RectF(x - wid, y - hit, x + wid, y + hit), r, r, paint);
		}
		if (outline)
		{
			paint.setColor(android.graphics.Color.argb(outlineAlpha, outlineRed, outlineGreen, outlineBlue));
			// The same Paint is reused, so the stroke style is set only after any fill has been
			// drawn.
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			paint.setStrokeWidth(outlineWidth);
			if (r == 0)
			{
				canvas.drawRect(x - wid, y - hit, x + wid, y + hit, paint);
			}
			else
			{
				RectF rect = new RectF(x - wid, y - hit, x + wid, y + hit);
				canvas.drawRoundRect(rect, r, r, paint);
			}
		}
	}
}
