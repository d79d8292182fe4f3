/*
 * Multi-line edit box that paints right-aligned line numbers in a light grey monospace font down
 * its left edge, underneath the edited text.
 */
package pro.zalmelio.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class TextEditor extends AppCompatEditText {

	private Paint paint = new Paint();

	public TextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(dip2px(8));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int baseline = getBaseline();
		for (int n = 0; n < getLineCount(); ++n) {
			String number = "" + (n + 1);
			// Pads to four characters so numbers up to 9999 line up on the right; for example, 7
			// becomes three spaces then 7.
			while (number.length() < 4) {
				number = " " + number;
			}
			canvas.drawText(number, dip2px(5), baseline, paint);
			baseline += getLineHeight();
		}
		// Runs after the numbers are drawn so the text is painted over them.
		super.onDraw(canvas);
	}

	private int dip2px(double dip) {
		float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 8 dp at density 2.0 gives
		// 16.5, which becomes 16.
		return (int) (dip * scale + 0.5f);
	}

}
