/*
 * Constant screen width of 1000 units, matching the 1000 used as the width in the screen height
 * value. The string form is "1000".
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVScreenWidth extends ECVSpec {
	private static final long serialVersionUID = 1L;

	@Override
	public long getNumericValue() throws ECRException {
		return 1000;
	}

	@Override
	public String getStringValue() throws ECRException {
		return String.valueOf(getNumericValue());
	}

}
