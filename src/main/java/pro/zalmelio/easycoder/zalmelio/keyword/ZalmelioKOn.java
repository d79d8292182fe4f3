package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHOn;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;

/****************************************************************************
 * On tap/click Step, or on beacon(s)
 ****************************************************************************/
public class ZalmelioKOn extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		// A no-op holds the slot at "here" until the body's length is known. E.g. on at 10, body
		// 11 to 14, stop at 15: ZalmelioHOn at 10 gets 16.
		int here = getPC();
		addCommand(new ECHNoop(0));
		getNextToken();
		if (tokenIs("tap") || tokenIs("click")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof ZalmelioHStep) {
				ZalmelioHStep point = (ZalmelioHStep) getHandler();
				doKeyword();
				addCommand(new ECHStop());
				setCommandAt(new ZalmelioHOn(programLine,point,getPC()),here);
				// The handler was already placed at "here", so only a flag is returned.
				return new ECHFlag();
			}
		} else if (tokenIs("beacon") || tokenIs("beacons")) {
			doKeyword();
			addCommand(new ECHStop());
			setCommandAt(new ZalmelioHOn(programLine,"beacon",getPC()),here);
			return new ECHFlag();
		}
		// When nothing matches, the placeholder no-op stays in place.
		return null;
	}

}
