/*
 * Compiles "negate {variable}" into a BasicHNegate handler. Only a symbol whose handler is an
 * ECHValueHolder is accepted.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHNegate;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKNegate extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			ECHHandler variable = getHandler();
			if (variable instanceof ECHValueHolder) {
				return new BasicHNegate(programLine, (ECHValueHolder) variable);
			}
		}
		// Reached for a non-symbol or a non-value-holder symbol. The warning quotes the current
		// token and null is returned.
		warning(this,ECMessages.variableExpected(getToken()));
		return null;
	}

}
