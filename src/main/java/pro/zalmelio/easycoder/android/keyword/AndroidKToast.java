package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHToast;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKToast extends ECKHandler {

	/**
	 * Handle the keyword
	 *
	 * @return Possible object representing a runnable instance of the handler
	 * @throws ECException Compile Exception
	 */
	@Override
	public ECHHandler handleKeyword() throws ECException {
		// The message is the single value that follows the keyword; nothing else on the line is
		// read here.
		return new AndroidHToast(programLine, getNextValue());
	}

}
