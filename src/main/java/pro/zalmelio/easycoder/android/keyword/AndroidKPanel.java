/*
 * Registers the panel variable type, with getRuntimeClass returning a new AndroidHPanel each call
 * as its runtime handler.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHPanel;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class AndroidKPanel extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new AndroidHPanel();
	}

}
