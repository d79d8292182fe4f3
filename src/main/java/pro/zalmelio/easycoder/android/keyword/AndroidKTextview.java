/*
 * Compile-time variable keyword whose only job is supplying the runtime handler: getRuntimeClass
 * builds a new AndroidHTextView on every call.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHTextView;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class AndroidKTextview extends ECKVariableHandler {

	/**
	 * Gets the runtime class
	 *
	 * @return Command handler instance
	 */
	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new AndroidHTextView();
	}
}
