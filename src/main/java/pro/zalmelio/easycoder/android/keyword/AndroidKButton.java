/*
 * Supplies the runtime handler for the button variable type: each getRuntimeClass call returns a
 * new AndroidHButton, so no two callers share one instance.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHButton;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class AndroidKButton extends ECKVariableHandler {

	public AndroidKButton() {
	}

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new AndroidHButton();
	}

}
