package pro.zalmelio.easycoder.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

/**
 * Base of the type keywords that declare a variable: <code><i>type</i> <i>name</i></code>.
 */
public abstract class ECKVariableHandler extends ECKHandler {

	/**
	 * @return A new runtime handler for the variable being declared
	 */
	public abstract ECHVariableHandler getRuntimeClass();

	/**
	 * A hook run after the variable has been declared; nothing by default.
	 */
	protected void doSpecialActions() {
	}

	@Override
	public final ECHHandler handleKeyword() throws ECException {
		String name = getNextToken();
		ECHVariableHandler handler = getRuntimeClass();
		handler.init(programLine, name, getPC(), 1);
		putSymbol(name, handler);
		doSpecialActions();
		return handler;
	}
}
