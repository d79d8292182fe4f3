/*
 * Compiles the phrase enable screen saver into an AndroidHEnable command for the current program
 * line.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHEnable;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKEnable extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("screen")) {
			getNextToken();
			if (tokenIs("saver"))
				return new AndroidHEnable(programLine);
		}
		// Any other word sequence ends here with null and no warning.
		return null;
	}

}
