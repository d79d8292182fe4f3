/*
 * Compiles "multiply {variable} by {value} [giving {variable}]" into a BasicHMultiply. The result
 * target is the source variable unless a "giving" clause names another value holder.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHMultiply;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicKMultiply extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			ECHHandler variable = getHandler();
			if (variable instanceof ECHValueHolder) {
				ECHHandler target = variable;
				getNextToken();
				skip("by");
				ECVSpec value = getValue();
				// Looks one token past the value. If it is not "giving", unGetToken pushes it back
				// so the following statement still sees it.
				getNextToken();
				if (tokenIs("giving")) {
					getNextToken();
					// A non-symbol after "giving" is a hard ECException rather than a warning.
					if (!isSymbol())
						throw new ECException(ECMessages.undefinedSymbol(getToken()));
					target = getHandler();
					if (!(target instanceof ECHValueHolder))
						inappropriateType();
				} else {
					unGetToken();
				}
				return new BasicHMultiply(programLine, value, (ECHValueHolder) variable,
						(ECHValueHolder) target);
			}
		}
		// Reached when the first token is not a symbol or is not a value holder; the method
		// returns null.
		warning(this,ECMessages.variableExpected(getToken()));
		return null;
	}

}
