/*
 * Declares the step variable type: getRuntimeClass returns a new ZalmelioHStep on each call, the
 * type that hide, show, set and the timestamp, latitude and longitude forms test for.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;

/****************************************************************************
 * Step variable
 ****************************************************************************/

public class ZalmelioKStep extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new ZalmelioHStep();
	}

}
