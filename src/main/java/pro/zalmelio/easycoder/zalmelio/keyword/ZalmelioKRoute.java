/*
 * Declares the route variable type: getRuntimeClass returns a new ZalmelioHRoute on each call, the
 * type that set, "show steps in" and the thickness and precision forms test for.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHRoute;

/****************************************************************************
 * Route variable
 ****************************************************************************/

public class ZalmelioKRoute extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new ZalmelioHRoute();
	}

}
