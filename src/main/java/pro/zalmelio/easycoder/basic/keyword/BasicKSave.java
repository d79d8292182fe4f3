/*
 * Compiles save for a hashtable into a BasicHSaveTable that carries the file name value. Any other
 * target gives a warning and a null handler.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.basic.handler.BasicHSaveTable;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'save' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>save <i>hashtable</i> [to|as] <i>file name</i></code><br>
 */
public class BasicKSave extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol() && getHandler() instanceof BasicHHashtable) {
			BasicHHashtable table = (BasicHHashtable) getHandler();
			getNextToken();
			// to and as are optional. Without either, the current token already starts the file
			// name, so save t "x" and save t as "x" compile alike.
			if (tokenIs("to") || tokenIs("as"))
				getNextToken();
			return new BasicHSaveTable(programLine, table, getValue());
		}
		warning(this, BasicCMessages.tableExpected(getToken()));
		return null;
	}

}
