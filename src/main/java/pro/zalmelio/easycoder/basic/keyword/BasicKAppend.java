/*
 * Compiles 'append <value> to file <name>' or 'append <value> to <string variable>' into an append
 * command. A non-string symbol or a non-symbol after 'to' produces a warning and a null result, so
 * no command is added.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHAppend;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Handle the 'append' keyword
 * 
 */

public class BasicKAppend extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		BasicHAppend append = null;
		ECVSpec value;
		ECHHandler handler;

		// getNextValue reads the value, and skip then consumes 'to', leaving the following token
		// current for the checks below.
		value = getNextValue();

		// Expect 'to'
		skip("to");

		// If next is 'file' it's a file
		if (tokenIs("file")) {
			// The file name is the value after 'file'; the two-value constructor selects the file
			// form.
			append = new BasicHAppend(programLine, value, getNextValue());
		} else {
			// Symbol is expected
			if (isSymbol()) {
				handler = getHandler();
				if (handler instanceof ECHStringHolder) {
					append = new BasicHAppend(programLine, value, (ECHStringHolder) handler);
				} else {
					warning(this, BasicCMessages.stringHolderExpected(getToken()));
				}
			} else {
				warning(this, ECMessages.variableExpected(getToken()));
			}
		}
		return append;
	}

}
