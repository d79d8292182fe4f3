/*
 * Compiles "new thread" into a BasicHNew handler. Any other word after "new" gives null without a
 * warning.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHNew;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKNew extends ECKHandler {

	/*
	new thread
	*/
	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		return tokenIs("thread") ? new BasicHNew(programLine) : null;
	}

}
