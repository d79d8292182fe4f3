/*
 * Compiles 'encode' into a BasicHEncode in one of two forms. One encodes a hashtable symbol into a
 * string-holder symbol named after 'to'. The other encodes the file at a path given after 'base64'
 * into a string holder.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHEncode;
import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'encode' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>encode base64 <i>filePath</i> to <i>string</i></code><br>
 * <code>encode <i>table</i> to <i>string</i></code><br>
 * <p>
 */
public class BasicKEncode extends ECKHandler {

	public BasicKEncode() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			if (getHandler() instanceof BasicHHashtable) {
				BasicHHashtable table = (BasicHHashtable) getHandler();
				getNextToken();
				if (tokenIs("to")) {
					getNextToken();
					if (isSymbol() && getHandler() instanceof ECHStringHolder) {
						return new BasicHEncode(programLine, table, (ECHStringHolder) getHandler());
					}
				}
				// If dontUnderstandToken returns, the string-holder warning below is issued as
				// well.
				dontUnderstandToken();
			}
			warning(this, BasicCMessages.stringHolderExpected(getToken()));
		} else if (tokenIs("base64")) {
			// The path is read as a value from the tokens after 'base64'.
			ECVSpec file = getNextValue();
			skip("to");
			// The symbol checked here is the one after 'to'; any mismatch returns null without a
			// warning.
			if (isSymbol() && getHandler() instanceof ECHStringHolder) {
				return new BasicHEncode(programLine, file, (ECHStringHolder) getHandler());
			}
		}
		return null;
	}
}
