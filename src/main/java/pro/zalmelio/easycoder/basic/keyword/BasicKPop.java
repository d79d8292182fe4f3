/*
 * Compiles "pop return" or "pop {variable}" into a BasicHPop, choosing the no-variable constructor
 * for "return". Any other token gives null.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHPop;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKPop extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		return tokenIs("return") ? new BasicHPop(programLine) :
			   isSymbol() ? new BasicHPop(programLine,(ECHVariableHandler)getHandler()) : 
				   null;
	}

}
