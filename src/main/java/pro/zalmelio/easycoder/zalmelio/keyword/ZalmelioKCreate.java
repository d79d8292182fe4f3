/*
 * Compiler keyword for create: it reads one token and, if it names a beacon or a route, builds the
 * matching ZalmelioHCreate through a helper.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHCreate;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHRoute;

public class ZalmelioKCreate extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECHHandler handler = null;
		getNextToken();
		// Beacons and routes both compile to ZalmelioHCreate. Other symbols and plain values are
		// rejected.
		if (isSymbol()) {
			if (getHandler() instanceof ZalmelioHBeacon) {
				handler = getBeacon();
			} else if (getHandler() instanceof ZalmelioHRoute) {
				handler = getRoute();
			} else {
				// When the target is rejected the handler stays null, which is what is returned.
				dontUnderstandToken();
			}
		} else {
			dontUnderstandToken();
		}
		return handler;
	}

	/**
	 * Relies on getHandler still returning the symbol tested in handleKeyword, since no token is
	 * read in between.
	 */
	private ECHHandler getBeacon() throws ECException {
		ZalmelioHBeacon beacon = (ZalmelioHBeacon)getHandler();
		return new ZalmelioHCreate(programLine, beacon);
	}

	/**
	 * Same reliance on the current symbol as getBeacon; only the constructor overload differs.
	 */
	private ECHHandler getRoute() throws ECException {
		ZalmelioHRoute route = (ZalmelioHRoute)getHandler();
		return new ZalmelioHCreate(programLine, route);
	}

}
