/*
 * Compiles 'close <handle>' for an open file, a module or a process, picking the BasicHClose
 * constructor that matches the handler's type; a symbol of another type gets a warning and a null
 * result.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHClose;
import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.basic.handler.BasicHProcess;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKClose extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			ECHHandler handler = getHandler();
			if (handler instanceof BasicHFile) {
				return new BasicHClose(programLine, (BasicHFile) handler);
			}
			else if (handler instanceof ECHModule) {
				return new BasicHClose(programLine, (ECHModule) handler);
			}
			else if (handler instanceof BasicHProcess) {
				return new BasicHClose(programLine, (BasicHProcess) handler);
			}
			// Reached only when none of the three type checks returned; the warning names the
			// current token.
			warning(this, BasicCMessages.fileExpected(getToken()));
		}
		return null;
	}

}
