/*
 * String value holding the spinner handler's current selection through getSelected, re-read on
 * every call. The numeric value is always 0.
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.easycoder.android.handler.AndroidHSpinner;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVSelected extends ECVSpec {
	private static final long serialVersionUID = 1L;
	private AndroidHSpinner spinner;

	public AndroidVSelected(AndroidHSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public long getNumericValue() throws ECRException {
		return 0;
	}

	@Override
	public String getStringValue() throws ECRException {
		return spinner.getSelected();
	}
}
