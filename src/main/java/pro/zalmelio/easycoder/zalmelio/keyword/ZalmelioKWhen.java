/*
 * Compiles "when near {location}" into a ZalmelioHWhen command, the block that follows, and an
 * ECHStop, then returns a flag. Any other form returns null, and a warning is given when "near" is
 * not followed by a location symbol.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHWhen;

public class ZalmelioKWhen extends ECKHandler {

	public ZalmelioKWhen() {
	}

	// Handle the "when" keyword
	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("near")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHLocation) {
				AndroidHLocation location = (AndroidHLocation) getHandler();
				// A no-op holds this slot so the When command can be built once the address after
				// the Stop is known.
				int here = getPC();
				addCommand(new ECHNoop(0));
				doKeyword();
				addCommand(new ECHStop());
				setCommandAt(new ZalmelioHWhen(programLine, location, getPC()), here);
				return new ECHFlag();
			} else
				warning(this, "Did you mean \"when near {location}?\"");
		}
		return null;
	}

}
