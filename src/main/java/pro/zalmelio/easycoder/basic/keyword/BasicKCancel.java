/*
 * Compiles 'cancel timers': a match yields a timer-cancelling command for this line, while any
 * other word after 'cancel' yields null and no command.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHCancel;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * Handle the 'cancel timers' statement
 */

public class BasicKCancel extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		return (tokenIs("timers") ? new BasicHCancel(programLine) : null);
	}

}
