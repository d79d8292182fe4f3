/*
 * Registers the separator variable type, with getRuntimeClass returning a new AndroidHSeparator
 * each call as its runtime handler.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHSeparator;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class AndroidKSeparator extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new AndroidHSeparator();
	}
	
}
