/*
 * Supplies the runtime handler for the checkbox variable type: each getRuntimeClass call returns a
 * new AndroidHCheckbox, so no two callers share one instance.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHCheckbox;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class AndroidKCheckbox extends ECKVariableHandler {

	public AndroidKCheckbox() {
	}

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new AndroidHCheckbox();
	}

}
