package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHProcess;
import pro.zalmelio.easycoder.basic.handler.BasicHStop;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'stop' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>stop</code><br>
 * <code>stop <i>process</i></code><br>
 * <p>
 * Ends the current flow, or stops a process.
 */
public class BasicKStop extends ECKHandler {

	public BasicKStop() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() {
		getNextToken();
		if (isSymbol() && getHandler() instanceof BasicHProcess) {
			return new BasicHStop(programLine, (BasicHProcess) getHandler());
		}
		// Any other token belongs to the following statement.
		unGetToken();
		return new ECHStop();
	}
}
