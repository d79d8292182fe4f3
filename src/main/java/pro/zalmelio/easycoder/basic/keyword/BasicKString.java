package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHString;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'string' keyword: a named string constant
 * <p>
 * <em>Syntax</em><br>
 * <code>string <i>name</i> [is] <i>text</i></code><br>
 * <code>string <i>name</i> from [file] <i>path</i></code><br>
 */
public class BasicKString extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		inConstant();
		String name = getToken();
		skip("is");
		boolean isFile = tokenIs("from");
		if (isFile)
			skip("file");
		// The text or path is the token itself, without its quotes.
		BasicHString string = new BasicHString(programLine, name, getString(), isFile, getPass());
		putSymbol(name, string);
		return string;
	}

}
