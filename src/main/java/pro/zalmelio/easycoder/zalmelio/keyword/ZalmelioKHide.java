/*
 * Compiles "hide {step}": it reads one token and returns a ZalmelioHHide for the current program
 * line and that step, or null when the token is not a step.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHHide;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;

/****************************************************************************
 * Hide.
 ****************************************************************************/
public class ZalmelioKHide extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			if (getHandler() instanceof ZalmelioHStep) {
				return new ZalmelioHHide(programLine,(ZalmelioHStep) getHandler());
			} else {
				// Only a symbol of the wrong type gets this hint; a token that is not a symbol
				// returns null without a warning.
				warning(this, "Did you mean \"hide {step}\"?");
			}
		}
		return null;
	}

}
