/*
 * Compiles the editor keyword, which reads no further words, into an AndroidHEditor command for
 * the current program line.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHEditor;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKEditor extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		return new AndroidHEditor(programLine);
	}

}
