/*
 * Compiles 'browse <shortcode>' by reading one value and wrapping it in a runtime browse command
 * for the current program line.
 */
package pro.zalmelio.easycoder.basic.keyword;

import java.util.Vector;

import pro.zalmelio.easycoder.basic.handler.BasicHBrowse;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Handle the 'browse' keyword
 */

public class BasicKBrowse extends ECKHandler {
	@SuppressWarnings("unused")
	private Vector<ECHHandler> exports;

	public BasicKBrowse() {
		exports = new Vector<ECHHandler>();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		// The token after the keyword must be fetched first so getValue starts on it.
		getNextToken();
		ECVSpec shortcode = getValue();
		return new BasicHBrowse(programLine, shortcode);
	}

}
