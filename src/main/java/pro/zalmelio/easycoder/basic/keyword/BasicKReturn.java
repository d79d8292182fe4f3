package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHReturn;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'return' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>return [<i>value</i>]</code><br>
 * <p>
 * Returns from a gosub; a value is handed back as the return value of an external event.
 */
public class BasicKReturn extends ECKHandler {

	public BasicKReturn() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		try {
			return new BasicHReturn(programLine, getValue());
		} catch (ECException e) {
			// No value: the token belongs to the following statement.
			unGetToken();
			return new BasicHReturn(programLine);
		}
	}
}
