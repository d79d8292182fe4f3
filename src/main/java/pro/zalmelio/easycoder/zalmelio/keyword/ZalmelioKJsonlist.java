/*
 * Declares the jsonlist variable type: getRuntimeClass builds a new ZalmelioHJsonlist on each
 * call, the handler type that the json and popup keywords test for with instanceof.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonlist;

/****************************************************************************
 * JSON list variable
 ****************************************************************************/
public class ZalmelioKJsonlist extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new ZalmelioHJsonlist();
	}
	
}
