/*
 * Compiles replace into a BasicHReplace holding the text to find, its replacement and the string
 * holder to change. The target must be a symbol whose handler holds a string; otherwise a warning
 * is raised and no handler is returned.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHReplace;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'replace' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>replace <i>value</i> with <i>value</i> in <i>string</i></code><br>
 */
public class BasicKReplace extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECVSpec find = getNextValue();
		skip("with");
		// getValue parses from the token left after with, while getNextValue above first reads a
		// new token.
		ECVSpec replacement = getValue();
		skip("in");
		if (isSymbol() && getHandler() instanceof ECHStringHolder) {
			return new BasicHReplace(programLine, (ECHStringHolder) getHandler(), find, replacement);
		}
		warning(this, BasicCMessages.stringHolderExpected(getToken()));
		return null;
	}

}
