/*
 * Compiles "open {file} {value}" into a BasicHOpen. The symbol must name a BasicHFile, and the
 * value parsed after it is passed as the second argument.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.basic.handler.BasicHOpen;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKOpen extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			ECHHandler handler = getHandler();
			if (handler instanceof BasicHFile) {
				getNextToken();
				return new BasicHOpen(programLine,(BasicHFile)handler,getValue());
			} else {
				// A symbol that is not a file gets a fileExpected warning. It falls through, like
				// a non-symbol, to return null.
				warning(this,BasicCMessages.fileExpected(getToken()));
			}
		}
		return null;
	}

}
