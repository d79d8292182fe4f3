/*
 * Compiler keyword that accepts only "close popup", compiling it into a ZalmelioHClose tagged
 * "popup"; anything else warns and returns no handler.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHClose;

public class ZalmelioKClose extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECHHandler handler = null;
		getNextToken();
		if (tokenIs("popup")) {
			handler = new ZalmelioHClose(programLine, "popup");
		} else {
			warning(this, "Did you mean \"close popup\"?");
		}
		return handler;
	}

}
