/*
 * Declares a hashtable variable; getRuntimeClass returns a new BasicHHashtable, the type that
 * 'get', 'encode' and 'decode' check for in their table forms.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

/**
 * The 'hashtable' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>hashtable <i>symbol</i></code><br>
 * <p>
 */
public class BasicKHashtable extends ECKVariableHandler {

	public BasicKHashtable() {
		super();
	}

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new BasicHHashtable();
	}
}
