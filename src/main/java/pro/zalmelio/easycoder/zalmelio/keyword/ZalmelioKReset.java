/*
 * Compiles "reset beacons", the one form it accepts, into a ZalmelioHReset that carries the word
 * "beacons".
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHReset;

/****************************************************************************
 * Reset.
 ****************************************************************************/
public class ZalmelioKReset extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		
		ZalmelioHReset handler = null;
				
		getNextToken();
		if (tokenIs("beacons")) {
			handler = new ZalmelioHReset(programLine,"beacons");
		} else {
			// Any other word warns and leaves handler null, so null is returned and no command is
			// produced.
			warning(this, "Did you mean \"reset beacons\"?");
		}

		return handler;
	}

}
