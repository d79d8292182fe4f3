/*
 * Compiles take into a BasicHTake. It subtracts a value from a value-holding variable and stores
 * the result in that variable or in a separate giving target.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHTake;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'take' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>take <i>value</i> from <i>variable</i> [giving <i>variable</i>]</code><br>
 */
public class BasicKTake extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECVSpec value = getNextValue();
		skip("from");
		if (isSymbol() && getHandler() instanceof ECHValueHolder) {
			ECHValueHolder variable = (ECHValueHolder) getHandler();
			ECHHandler target = getHandler();
			getNextToken();
			// Without "giving", the difference goes back into the variable itself.
			if (tokenIs("giving")) {
				getNextToken();
				// A non-symbol after giving throws at once instead of warning, so compilation of
				// the statement stops here.
				if (!isSymbol())
					throw new ECException(ECMessages.undefinedSymbol(getToken()));
				target = getHandler();
				if (!(target instanceof ECHValueHolder))
					inappropriateType();
			} else {
				// Without giving, the token just read is handed back to start the next statement.
				unGetToken();
			}
			return new BasicHTake(programLine, value, variable, (ECHValueHolder) target);
		}
		warning(this, ECMessages.variableExpected(getToken()));
		return null;
	}

}
