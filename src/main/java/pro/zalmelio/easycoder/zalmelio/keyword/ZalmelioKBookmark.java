/*
 * Compiler keyword that turns a bookmark statement into a ZalmelioHBookmark for the current
 * program line, reading no further tokens.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBookmark;

public class ZalmelioKBookmark extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		return new ZalmelioHBookmark(programLine);
	}

}
