/*
 * Compiles 'decrypt string using key' into a BasicHDecrypt holding the string-holder symbol and
 * the key value read after 'using'; anything else gives null.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHDecrypt;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'decrypt' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>decrypt <i>string</i> using <i>cryptKey</i></code><br>
 * <p>
 * Performs decryption under control of the key supplied.
 */
public class BasicKDecrypt extends ECKHandler {

	public BasicKDecrypt() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			if (getHandler() instanceof ECHStringHolder) {
				ECHStringHolder string = (ECHStringHolder) getHandler();
				getNextToken();
				if (tokenIs("using")) {
					return new BasicHDecrypt(programLine, string, getNextValue());
				}
				// If dontUnderstandToken returns, the string-holder warning below is issued as
				// well.
				dontUnderstandToken();
			}
			warning(this, BasicCMessages.stringHolderExpected(getToken()));
		}
		return null;
	}
}
