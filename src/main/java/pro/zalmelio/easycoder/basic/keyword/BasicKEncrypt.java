/*
 * Compiles 'encrypt string using key' into a BasicHEncrypt holding the string-holder symbol and
 * the key value read after 'using'; anything else gives null.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHEncrypt;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'encrypt' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>encrypt <i>string</i> using <i>cryptKey</i></code><br>
 * <p>
 * Performs encryption under control of the key supplied.
 */
public class BasicKEncrypt extends ECKHandler {

	public BasicKEncrypt() {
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
					return new BasicHEncrypt(programLine, string, getNextValue());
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
