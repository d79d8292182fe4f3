/*
 * Compiles the finish keyword, which reads no further tokens, into an AndroidHFinish command for
 * the current program line.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHFinish;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKFinish extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		return new AndroidHFinish(programLine);
	}

}
