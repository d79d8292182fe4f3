/*
 * Compiler keyword for delete with two forms, each compiled into a ZalmelioHDelete: delete a step
 * variable, or delete the selection.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHDelete;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;

public class ZalmelioKDelete extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECHHandler handler = null;
		getNextToken();
		if (isSymbol()) {
			if (getHandler() instanceof ZalmelioHStep) {
				handler = new ZalmelioHDelete(programLine, (ZalmelioHStep)getHandler());
			} else {
				// A symbol that isn't a step variable gives no handler, only this hint.
				warning(this, "Did you mean \"delete {step}\"?");
			}
		}
		else {
			// In this form an optional "the" is passed over before "selection" is checked.
			skip("the");
			if (tokenIs("selection")) {
				handler = new ZalmelioHDelete(programLine);
			} else {
				warning(this, "Did you mean \"delete the selection\"?");
			}
		}
		return handler;
	}

}
