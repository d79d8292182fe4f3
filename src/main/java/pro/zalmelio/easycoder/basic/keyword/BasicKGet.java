/*
 * Compiles 'get' into a BasicHGet in one of two forms. 'files from path as buffer' requires a
 * buffer symbol after 'as'. 'variable from table as field' reads a field of a hashtable into a
 * variable. A mismatch returns null, and only a source symbol that is not a hashtable produces a
 * warning.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.handler.BasicHGet;
import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'get' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>get <i>variable</i> from <i>table</i> as <i>fieldName</i></code><br>
 * <code>get files from <i>filePath</i> as <i>buffer</i></code><br>
 * <p>
 */
public class BasicKGet extends ECKHandler {

	public BasicKGet() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("files")) {
			getNextToken();
			if (tokenIs("from")) {
				ECVSpec path = getNextValue();
				skip("as");
				if (isSymbol() && getHandler() instanceof BasicHBuffer) {
					return new BasicHGet(programLine, path, (BasicHBuffer) getHandler());
				}
			}
		} else if (isSymbol()) {
			ECHVariableHandler var = (ECHVariableHandler) getHandler();
			getNextToken();
			if (tokenIs("from")) {
				getNextToken();
				if (isSymbol()) {
					if (getHandler() instanceof BasicHHashtable) {
						skip("as");
						return new BasicHGet(programLine, (BasicHHashtable) getHandler(),  var, getValue());
					}
					warning(this, BasicCMessages.tableExpected(getToken()));
				}
			}
		}
		return null;
	}
}
