package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHAlias;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * Handle the 'alias' keyword
 */

public class BasicKAlias extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			// Get first variable
			ECHVariableHandler v1 = (ECHVariableHandler) getHandler();
			skip("to");
			if (isSymbol()) {
				// Get second variable
				if (v1.getClass().equals(getHandler().getClass())) {
					return new BasicHAlias(programLine, v1, (ECHVariableHandler) getHandler());
				} else {
					inappropriateType();
				}
			}
		}
		// A missing variable ends here, warning with the current token; a type mismatch has thrown.
		warning(this, ECMessages.variableExpected(getToken()));
		return null;
	}

}
