/*
 * Compiles "select image as {variable}" into a ZalmelioHSelect bound to a variable whose handler
 * is an ECHStringHolder.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHSelect;

/****************************************************************************
 * Select
 ****************************************************************************/
public class ZalmelioKSelect extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("image")) {
			// The symbol is tested after skip("as"); if it is not a symbol or does not hold a
			// string, null is returned without any warning.
			skip("as");
			if (isSymbol() &&
					getHandler() instanceof ECHStringHolder) {
				return new ZalmelioHSelect(programLine,(ECHStringHolder) getHandler());
			}
		}
		return null;
	}

}
