/*
 * Compiles 'copy file <source> to clipboard' or 'copy file <source> to <target>'; any word other
 * than 'file' after 'copy' returns null.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHCopy;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Handle the 'copy' keyword
 */

public class BasicKCopy extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		BasicHCopy copy = null;
		if (tokenIs("file")) {
			ECVSpec fromName = getNextValue();
			// Expect 'to'
			skip("to");
			// 'clipboard' is checked as a literal word before any value is read, so that word
			// always means the clipboard rather than a target name.
			if (tokenIs("clipboard")) {
				copy = new BasicHCopy(programLine, fromName);
			} else {
				ECVSpec toName = getValue();
				copy = new BasicHCopy(programLine, fromName, toName);
			}
		}
		return copy;
	}

}
