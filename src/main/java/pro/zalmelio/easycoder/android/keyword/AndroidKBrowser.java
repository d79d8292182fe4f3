/*
 * Supplies the runtime handler for the browser variable type: each getRuntimeClass call returns a
 * new AndroidHBrowser, so no two callers share one instance.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHBrowser;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class AndroidKBrowser extends ECKVariableHandler {

	public AndroidKBrowser() {
	}

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new AndroidHBrowser();
	}

}
