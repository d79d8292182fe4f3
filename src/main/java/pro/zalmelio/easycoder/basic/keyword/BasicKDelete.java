/*
 * Compiles 'delete file path' into a BasicHDelete carrying the path value; any other word after
 * 'delete' yields null with no warning.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHDelete;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The delete keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>delete file <i>filePath</i></code><br>
 *
 */
public class BasicKDelete extends ECKHandler {

	public BasicKDelete() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECHHandler h = null;
		getNextToken();
		if (tokenIs("file")) {
			h = new BasicHDelete(programLine, getNextValue());
		}
		return h;
	}
}
