/*
 * Compiles "index {variable} to {value}" into a BasicHIndex runtime handler. It returns null when
 * the token after the keyword is not a symbol.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHIndex;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKIndex extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			ECHVariableHandler handler = (ECHVariableHandler) getHandler();
			skip("to");
			try {
				// If reading the value fails, the ECException is caught here and reported as a
				// usage hint instead of being passed on.
				return new BasicHIndex(programLine, handler, getValue());
			} catch (ECException e) {
				warning(this,"Did you mean \"index {variable} to {value}\"?");
			}
		}
		return null;
	}

}
