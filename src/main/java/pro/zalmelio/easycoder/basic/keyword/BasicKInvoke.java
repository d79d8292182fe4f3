/*
 * Compiles "invoke {string}": getNextValue reads the value after the keyword, and it is wrapped in
 * a BasicHInvoke with no further checks.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHInvoke;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

// invoke {string}

public class BasicKInvoke extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		return new BasicHInvoke(programLine,getNextValue());
	}
	
}
