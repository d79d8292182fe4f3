/*
 * Compiles split into a BasicHSplit holding the value, the separator and the array variable to
 * fill. Either on or by may introduce the separator.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHSplit;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'split' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>split <i>value</i> on|by <i>separator</i> into <i>array variable</i></code><br>
 */
public class BasicKSplit extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECVSpec value = getNextValue();
		getNextToken();
		if (tokenIs("on") || tokenIs("by")) {
			ECVSpec separator = getNextValue();
			skip("into");
			if (isSymbol() && getHandler() instanceof ECHVariableHandler) {
				return new BasicHSplit(programLine, value, separator, (ECHVariableHandler) getHandler());
			}
		}
		// Reached when the separator word is missing or the target is not a variable. The warning
		// names whichever token is current, and null is returned.
		warning(this, ECMessages.variableExpected(getToken()));
		return null;
	}

}
