/*
 * Compiles toggle into a BasicHToggle for a symbol whose handler holds a value. Anything else
 * raises a variableExpected warning naming the token and yields no handler.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHToggle;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'toggle' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>toggle <i>variable</i></code><br>
 */
public class BasicKToggle extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol() && getHandler() instanceof ECHValueHolder) {
			return new BasicHToggle(programLine, (ECHValueHolder) getHandler());
		}
		warning(this, ECMessages.variableExpected(getToken()));
		return null;
	}

}
