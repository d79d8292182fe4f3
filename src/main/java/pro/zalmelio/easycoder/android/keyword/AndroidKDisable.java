/*
 * Compiles only the three-word phrase "disable screen saver" into an AndroidHDisable handler that
 * takes nothing but the program line; any other wording returns null.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHDisable;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKDisable extends ECKHandler {

	public AndroidKDisable() {
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		// disable screen saver
		getNextToken();
		if (tokenIs("screen")) {
			getNextToken();
			if (tokenIs("saver")) {
			return new AndroidHDisable(programLine);
			}
		}
		return null;
	}

}
