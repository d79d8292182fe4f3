/*
 * Compiles send {message} to server {server} into an AndroidHSend command that carries both value
 * specs.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHSend;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidKSend extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECVSpec message = getNextValue();
		ECVSpec server = null;
		getNextToken();
		// The word to may be left out, but server must follow; without it the method returns null.
		if (tokenIs("to"))
			getNextToken();
		if (tokenIs("server")) {
			server = getNextValue();
			return new AndroidHSend(programLine, message, server);
		}
		return null;
	}

}
