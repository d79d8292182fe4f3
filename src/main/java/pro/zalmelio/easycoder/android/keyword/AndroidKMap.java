/*
 * Registers the map variable type, with getRuntimeClass returning a new AndroidHMap each call as
 * its runtime handler.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class AndroidKMap extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new AndroidHMap();
	}

}
