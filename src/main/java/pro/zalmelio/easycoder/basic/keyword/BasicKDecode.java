/*
 * Compiles 'decode' into a BasicHDecode in one of two forms. One decodes a hashtable symbol from a
 * string-holder symbol named after 'from'. The other takes 'base64', a string holder and a target
 * value after 'to'. It returns null when neither form matches.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHDecode;
import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'decode' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>decode base64 <i>string</i> to <i>file</i></code><br>
 * <code>decode <i>table</i> from <i>string</i></code><br>
 * <p>
 */
public class BasicKDecode extends ECKHandler {

	public BasicKDecode() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			if (getHandler() instanceof BasicHHashtable) {
				BasicHHashtable table = (BasicHHashtable) getHandler();
				getNextToken();
				if (tokenIs("from")) {
					getNextToken();
					if (isSymbol() && getHandler() instanceof ECHStringHolder) {
						return new BasicHDecode(programLine, table, (ECHStringHolder) getHandler());
					}
				}
				// If dontUnderstandToken returns, control falls through to the warning below.
				dontUnderstandToken();
			}
			// Also reached when the first symbol's handler is not a hashtable.
			warning(this, BasicCMessages.stringHolderExpected(getToken()));
			return null;
		}
		if (tokenIs("base64")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof ECHStringHolder) {
				ECHStringHolder string = (ECHStringHolder) getHandler();
				skip("to");
				// The word 'file' after 'to' is optional; when present it is passed over so
				// getValue reads the path itself.
				if (tokenIs("file")) {
					getNextToken();
				}
				return new BasicHDecode(programLine, string, getValue());
			}
		}
		return null;
	}
}
