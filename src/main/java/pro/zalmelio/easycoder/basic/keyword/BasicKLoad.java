/*
 * Compiles "load {buffer|hashtable} from {value}" into a BasicHLoad. The type of the symbol's
 * handler picks which BasicHLoad constructor is used.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.basic.handler.BasicHLoad;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicKLoad extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		BasicHLoad load = null;
		getNextToken();
		if (isSymbol()) {
			if (getHandler() instanceof BasicHBuffer) {
				skip("from");
				load = new BasicHLoad(programLine, (BasicHBuffer) getHandler(), getValue());
			} else if (getHandler() instanceof BasicHHashtable) {
				BasicHHashtable table =(BasicHHashtable) getHandler();
				skip("from");
				ECVSpec value;
				// For a hashtable, a source value that fails to parse makes the method return
				// null. In the buffer branch, the ECException from getValue is not caught.
				try {
					value = getValue();
				}catch (ECException e) {
					return load;
				}
				load = new BasicHLoad(programLine, table, value);
			}
		}
		// Null here means the token was not a symbol, or its handler was neither a buffer nor a
		// hashtable.
		return load;
	}

}
