/*
 * Declares the process variable type: getRuntimeClass returns a new BasicHProcess each time it is
 * called.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHProcess;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class BasicKProcess extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new BasicHProcess();
	}
	
}
