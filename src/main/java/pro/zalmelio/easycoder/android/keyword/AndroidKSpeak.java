package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHSpeak;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKSpeak extends ECKHandler {

	/**
	 * Handle the keyword
	 *
	 * @return Possible object representing a runnable instance of the handler
	 */
	@Override
	public ECHHandler handleKeyword() throws ECException {
		// If the next token is 'always', that token itself goes to the handler; otherwise the text
		// is parsed as a value.
		getNextToken();
		if (tokenIs("always")) {
			return new AndroidHSpeak(programLine, getToken());
		} else {
			return new AndroidHSpeak(programLine, getValue());
		}
	}

}
