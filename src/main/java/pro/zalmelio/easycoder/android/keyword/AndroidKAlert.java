/*
 * Compiles an alert statement by reading the one value after the keyword and wrapping it, with the
 * current program line, in an AndroidHAlert runtime handler.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHAlert;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKAlert extends ECKHandler {

	public AndroidKAlert() {
	}
	
	@Override
	public ECHHandler handleKeyword() throws ECException {
		return new AndroidHAlert(programLine,getNextValue());
	}

}
