/*
 * Compiles 'divide' into a BasicHDivide holding the divisor value, the dividend variable and the
 * result variable. Without 'giving', the result variable is the dividend itself, so the division
 * is done in place.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHDivide;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'divide' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>divide <i>dividend</i> by <i>divisor</i></code><br>
 * <code>divide <i>dividend</i> by <i>divisor</i> giving <i>result</i></code><br>
 */
public class BasicKDivide extends ECKHandler {

	public BasicKDivide() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		BasicHDivide divide = null;
		getNextToken();
		/* If we have a symbol... */
		if (isSymbol()) {
			ECHHandler oper1 = getHandler();
			if (!(oper1 instanceof ECHValueHolder)) {
				inappropriateType();
			}
			// Default the result to the dividend, so that 'divide x by 2' stores its result back
			// into x.
			ECHHandler oper2 = oper1;
			getNextToken();
			skip("by");
			ECVSpec value = getValue();
			getNextToken();
			if (tokenIs("giving")) {
				getNextToken();
				if (isSymbol()) {
					oper2 = getHandler();
					if (!(oper2 instanceof ECHValueHolder)) {
						inappropriateType();
					}
				} else {
					// 'giving' must be followed by a declared symbol; anything else is a hard
					// error rather than a warning.
					throw new ECException(ECMessages.undefinedSymbol(getToken()));
				}
			} else {
				// No 'giving' clause, so the token is pushed back to start the next statement.
				unGetToken();
			}
			divide = new BasicHDivide(programLine, value, (ECHValueHolder) oper1, (ECHValueHolder) oper2);
		} else {
			warning(this, ECMessages.variableExpected(getToken()));
		}
		return divide;
	}
}
