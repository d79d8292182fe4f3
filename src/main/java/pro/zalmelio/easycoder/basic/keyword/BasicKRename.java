/*
 * Compiles rename into a BasicHRename holding the old and new names as values. The words file and
 * to are optional, and each value is parsed from the token that skip leaves current.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHRename;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'rename' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>rename [file] <i>old name</i> [to] <i>new name</i></code><br>
 */
public class BasicKRename extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		skip("file");
		ECVSpec oldName = getValue();
		skip("to");
		return new BasicHRename(programLine, oldName, getValue());
	}

}
