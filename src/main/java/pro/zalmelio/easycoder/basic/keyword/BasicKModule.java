/*
 * Declares the module variable type: each call to getRuntimeClass returns a new ECHModule as the
 * runtime handler.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class BasicKModule extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass(){
		return new ECHModule();
	}

}
