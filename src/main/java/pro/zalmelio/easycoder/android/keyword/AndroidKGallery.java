/*
 * Registers the gallery variable type, with getRuntimeClass returning a new AndroidHGallery each
 * call as its runtime handler.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHGallery;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class AndroidKGallery extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new AndroidHGallery();
	}

}
