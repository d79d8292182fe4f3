/*
 * Declares the jsonmap variable type: getRuntimeClass returns a new ZalmelioHJsonmap on each call,
 * the type that the json keyword's put, write, read and get forms require as their map.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonmap;

/****************************************************************************
 * JSON map variable constructor
 ****************************************************************************/
public class ZalmelioKJsonmap extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new ZalmelioHJsonmap();
	}
	
}
