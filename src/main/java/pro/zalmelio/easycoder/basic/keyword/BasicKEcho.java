package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHEcho;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'echo' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>echo <i>value</i></code><br>
 * <p>
 * <em>Examples</em>
 * <p>
 * <code>echo "Here is a message"</code>
 * <p>
 */
public class BasicKEcho extends ECKHandler {

	public BasicKEcho() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		// The value is passed on as parsed. No type check is made here.
		getNextToken();
		ECVSpec value = getValue();
		return new BasicHEcho(programLine, value);
	}
}
