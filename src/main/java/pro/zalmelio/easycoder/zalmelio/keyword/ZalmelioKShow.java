/*
 * Compiles "show" in three forms, "show {step}", "show page for {beacon}" and "show steps in
 * {route}", each giving a ZalmelioHShow through a different constructor.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHRoute;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHShow;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;

/****************************************************************************
 * Show
 ****************************************************************************/
public class ZalmelioKShow extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			if (getHandler() instanceof ZalmelioHStep) {
				return new ZalmelioHShow(programLine,(ZalmelioHStep) getHandler());
			} else {
				// Only a symbol of the wrong type gets a hint; the page and steps forms fail
				// without a warning.
				warning(this, "Did you mean \"show {step}\"?");
			}
		} else if (tokenIs("page")) {
			// skip("for") is called before the beacon symbol is tested.
			skip("for");
			if (isSymbol() && getHandler() instanceof ZalmelioHBeacon) {
				return new ZalmelioHShow(programLine,(ZalmelioHBeacon) getHandler());
			}
		} else if (tokenIs("steps")) {
			getNextToken();
			if (tokenIs("in")) {
				getNextToken();
				if (isSymbol() && getHandler() instanceof ZalmelioHRoute) {
					return new ZalmelioHShow(programLine,(ZalmelioHRoute) getHandler());
				}
			}
		}
		// Unmatched words and failed page or steps forms all end here with null.
		return null;
	}

}
