/*
 * Declares the pin variable type: getRuntimeClass returns a new ZalmelioHPin on every call, so no
 * handler instance is shared between calls.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHPin;

/****************************************************************************
 * Pin/Fence variable
 ****************************************************************************/
public class ZalmelioKPin extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new ZalmelioHPin();
	}
	
}
