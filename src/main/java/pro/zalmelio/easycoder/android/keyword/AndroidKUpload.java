/*
 * Parses an upload command by skipping an optional 'to' after the keyword, then reading the next
 * value as the server and wrapping it with the current program line.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHUpload;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidKUpload extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("to")) {
			// With or without 'to', the same AndroidHUpload is produced, so "upload to X" and
			// "upload X" behave the same.
			getNextToken();
		}
		ECVSpec server = getValue();
		return new AndroidHUpload(programLine, server);
	}
}
