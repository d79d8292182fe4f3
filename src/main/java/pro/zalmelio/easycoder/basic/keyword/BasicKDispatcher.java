/*
 * Declares a dispatcher variable; getRuntimeClass supplies a new BasicHDispatcher, which 'create'
 * later fills with the case entry points.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHDispatcher;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

/**
 * The 'dispatcher' keyword
 */
public class BasicKDispatcher extends ECKVariableHandler {

	public BasicKDispatcher() {
		super();
	}

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new BasicHDispatcher();
	}
}
