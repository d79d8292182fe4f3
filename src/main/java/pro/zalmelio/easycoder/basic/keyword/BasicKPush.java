/*
 * Compiles "push value {value}" or "push {variable}" into a BasicHPush. The "value" form pushes an
 * evaluated value, and the other form pushes the symbol's variable handler.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHPush;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKPush extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("value")) {
			getNextToken();
			return new BasicHPush(programLine,getValue());
		} else if (isSymbol()) {
			return new BasicHPush(programLine,(ECHVariableHandler) getHandler());
		}
		// Anything else is reported through dontUnderstandToken, and null is returned.
		dontUnderstandToken();
		return null;
	}

}
