package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHExecute;
import pro.zalmelio.easycoder.basic.handler.BasicHFunction;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'execute' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>execute <i>name</i></code><br>
 * <p>
 * Executes the function associated with the function object <i>name</i>.
 * 
 */
public class BasicKExecute extends ECKHandler {

	public BasicKExecute() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		// Only a symbol holding a function object yields a command. Anything else returns null
		// without a warning.
		if (isSymbol() && getHandler() instanceof BasicHFunction) {
			return new BasicHExecute(programLine, (BasicHFunction) getHandler());
		}
		return null;
	}
}
