/*
 * Gives the screen height on a scale where the width counts as 1000. It is measured from the top
 * activity's default display each time it is read.
 */
package pro.zalmelio.easycoder.android.value;

import android.graphics.Point;
import android.view.Display;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVScreenHeight extends ECVSpec {
	private static final long serialVersionUID = 1L;

	@Override
	public long getNumericValue() throws ECRException {
		Display display = ZalmelioActivity.getTopActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Integer division truncates. For example, a 1080 by 2340 display gives 2340 * 1000 / 1080
		// = 2166.
		return size.y * 1000 / size.x;
	}

	@Override
	public String getStringValue() throws ECRException {
		return String.valueOf(getNumericValue());
	}

}
