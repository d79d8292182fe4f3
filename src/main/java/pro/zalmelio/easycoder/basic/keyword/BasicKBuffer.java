/*
 * Declares the 'buffer' variable type: getRuntimeClass returns a new BasicHBuffer on each call,
 * giving each caller its own runtime object.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

/**
 * Handle the 'buffer' handler
 * 
 */

public class BasicKBuffer extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new BasicHBuffer();
	}

}
