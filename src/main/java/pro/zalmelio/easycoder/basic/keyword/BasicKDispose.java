package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHDispose;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'dispose' keyword
 */
public class BasicKDispose extends ECKHandler {

	public BasicKDispose() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		// A non-symbol returns null. The symbol's handler must be a variable handler, or the cast
		// throws ClassCastException.
		ECHHandler h = null;
		getNextToken();
		/* If we have a symbol we can dispose of it */
		if (isSymbol()) {
			/* Deal with it */
			h = new ECHDispose(programLine, (ECHVariableHandler) getHandler());
		}
		return h;
	}
}
