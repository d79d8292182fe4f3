/*
 * Declares a function variable; getRuntimeClass returns a new BasicHFunction, the only handler
 * type that 'execute' accepts.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHFunction;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

/**
 * The 'function' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>function <i>symbol</i></code><br>
 * <p>
 */
public class BasicKFunction extends ECKVariableHandler {

	public BasicKFunction() {
		super();
	}

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new BasicHFunction();
	}
}
