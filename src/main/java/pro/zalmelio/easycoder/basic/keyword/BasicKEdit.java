/*
 * Compiles 'edit value' into a BasicHEdit that carries the value read from the tokens after the
 * keyword; no check is made on the value here.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHEdit;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'edit' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>edit <i>value</i></code><br>
 * <p>
 */
public class BasicKEdit extends ECKHandler {

	public BasicKEdit() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		return new BasicHEdit(programLine, getValue());
	}
}
