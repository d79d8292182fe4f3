/*
 * Registers the scroller variable type, with getRuntimeClass returning a new AndroidHScroller each
 * call as its runtime handler.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHScroller;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class AndroidKScroller extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new AndroidHScroller();
	}

}
