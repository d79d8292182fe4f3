/*
 * Compiles 'add <value> to <target> [giving <result>]' into a runtime command. The target's type
 * picks the command: a string holder gets an append, a vector gets a vector add, and any other
 * value holder gets a numeric add whose result goes to the 'giving' variable or back into the
 * target. Bad values or targets warn and return null so no command is emitted.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHAdd;
import pro.zalmelio.easycoder.basic.handler.BasicHAppend;
import pro.zalmelio.easycoder.basic.handler.BasicHVector;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Handle the 'add' keyword
 * 
 */

public class BasicKAdd extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECHHandler add = null;
		ECVSpec value;

		// Get the value
		getNextToken();
		// A symbol operand must hold a value; the token is pushed back before the warning.
		if (isSymbol()) {
			if (!(getHandler() instanceof ECHValueHolder)) {
				unGetToken();
				warning(this, "Variable \" " + getToken() + "\" does not have a value");
				return null;
			}
			value = getValue();
		} else {
			// The token is saved before parsing so the warning quotes the text that began the
			// value.
			String token = getToken();
			try {
				value = getValue();
			} catch (ECException e) {
				warning(this, BasicCMessages.valueExpected(token));
				return null;
			}
		}

		// Expect 'to'
		skip("to");
		ECHHandler variable = null;

		// Get the target variable or vector
		if (isSymbol()) {
			variable = getHandler();
			// Branch order matters: an object that is both a string holder and a value holder
			// takes the append path, and vectors are caught before the general value-holder case.
			if (variable instanceof ECHStringHolder) {
				add = new BasicHAppend(programLine, value, (ECHStringHolder) variable);
			} else if (variable instanceof BasicHVector) {
				add = new BasicHAdd(programLine, value, (BasicHVector) variable);
			} else if (variable instanceof ECHValueHolder) {
				ECHValueHolder target = (ECHValueHolder) variable;
				// Look for 'giving'
				getNextToken();
				if (tokenIs("giving")) {
					// Look up the variable that receives the result
					getNextToken();
					if (isSymbol()) {
						if (!(getHandler() instanceof ECHValueHolder)) {
							inappropriateType();
						}
						target = (ECHValueHolder) getHandler();

					} else {
						throw new ECException(ECMessages.undefinedSymbol(getToken()));
					}
				} else {
					unGetToken();
				}
				// The third argument is the operand variable and the fourth the result holder, so
				// 'add 2 to X giving Y' passes X as operand and Y as result.
				add = new BasicHAdd(programLine, value, (ECHValueHolder) variable, target);
			} else {
				unGetToken();
				warning(this, BasicCMessages.notAddableTo(getToken()));
				return null;
			}
		}
		return add;
	}

}
