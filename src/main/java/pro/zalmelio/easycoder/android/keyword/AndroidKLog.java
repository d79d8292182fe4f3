/*
 * Compiles log followed by one value expression into an AndroidHLog command that carries the
 * parsed value spec.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHLog;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKLog extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		return new AndroidHLog(programLine, getNextValue());
	}

}
