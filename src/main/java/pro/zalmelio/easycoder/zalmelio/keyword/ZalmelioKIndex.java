/*
 * Compiles "index {beacon} to closest" into a ZalmelioHIndex tied to the beacon, with each word
 * read by getNextToken and matched in that fixed order.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHIndex;

/****************************************************************************
 * Index command 
 ****************************************************************************/
public class ZalmelioKIndex extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol() &&
				getHandler() instanceof ZalmelioHBeacon) {
			getNextToken();
			if (tokenIs("to")) {
				getNextToken();
				if (tokenIs("closest")) {
					return new ZalmelioHIndex(programLine,
							(ZalmelioHBeacon) getHandler());
				}
			}
		}
		// Every mismatch ends here: a non-beacon symbol, a missing "to" or a missing "closest".
		// Each one warns once and yields null.
		warning(this, "Did you mean \"index {beacon] to closest\"?");
		return null;
	}

}
