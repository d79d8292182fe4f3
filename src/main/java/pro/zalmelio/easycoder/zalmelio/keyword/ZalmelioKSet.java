/*
 * Compiles "set" in two families. When the second word names a variable, a beacon followed by
 * "triggered", or a route followed by "to {step}", becomes a ZalmelioHSet. Otherwise an optional
 * "the" is passed over, and a property word (thickness, precision, timestamp, latitude or
 * longitude) followed by "of {variable} to {value}" selects a dedicated handler. The thickness and
 * precision forms need a route; the timestamp, latitude and longitude forms need a step.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHRoute;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHSet;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHSetLatitude;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHSetLongitude;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHSetPrecision;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHSetThickness;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHSetTimestamp;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;

/****************************************************************************
 * Set
 ****************************************************************************/
public class ZalmelioKSet extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			if (getHandler() instanceof ZalmelioHBeacon) {
				getNextToken();
				// The beacon form takes no value; only the word "triggered" after the beacon is
				// checked.
				if (tokenIs("triggered")) {
					return new ZalmelioHSet(programLine,(ZalmelioHBeacon) getHandler());
				}
			} else if (getHandler() instanceof ZalmelioHRoute) {
				ZalmelioHRoute route = (ZalmelioHRoute) getHandler();
				getNextToken();
				if (tokenIs("to")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof ZalmelioHStep) {
							return new ZalmelioHSet(programLine, route,(ZalmelioHStep) getHandler());
						}
					}
				}
			}
		// Issued for every symbol path that has not returned, including a failed beacon form.
		warning(this,"Did you mean \"set {route} to {steps}\"?");
		} else {
			// "the" is optional, so "set the thickness of R to 3" and "set thickness of R to 3"
			// compile alike.
			if (tokenIs("the")) {
				getNextToken();
			}
			if (tokenIs("thickness")) {
				getNextToken();
				if (tokenIs("of")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof ZalmelioHRoute) {
							ZalmelioHRoute route = (ZalmelioHRoute) getHandler();
							getNextToken();
							if (tokenIs("to")) {
								// getNextValue reads the value after "to", such as 3 in "set
								// thickness of R to 3", and ZalmelioHSetThickness receives it
								// together with the route.
								return new ZalmelioHSetThickness(programLine,route,getNextValue());
							}
						}
					}
				}
			} else if (tokenIs("precision")) {
				getNextToken();
				if (tokenIs("of")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof ZalmelioHRoute) {
							ZalmelioHRoute route = (ZalmelioHRoute) getHandler();
							getNextToken();
							if (tokenIs("to")) {
								return new ZalmelioHSetPrecision(programLine,route,getNextValue());
							}
						}
					}
				}
			} else if (tokenIs("timestamp")) {
				getNextToken();
				if (tokenIs("of")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof ZalmelioHStep) {
							ZalmelioHStep step = (ZalmelioHStep) getHandler();
							getNextToken();
							if (tokenIs("to")) {
								return new ZalmelioHSetTimestamp(programLine,step,getNextValue());
							}
						}
					}
				}
			} else if (tokenIs("latitude")) {
				getNextToken();
				if (tokenIs("of")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof ZalmelioHStep) {
							ZalmelioHStep step = (ZalmelioHStep) getHandler();
							getNextToken();
							if (tokenIs("to")) {
								return new ZalmelioHSetLatitude(programLine,step,getNextValue());
							}
						}
					}
				}
			} else if (tokenIs("longitude")) {
				getNextToken();
				if (tokenIs("of")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof ZalmelioHStep) {
							ZalmelioHStep step = (ZalmelioHStep) getHandler();
							getNextToken();
							if (tokenIs("to")) {
								return new ZalmelioHSetLongitude(programLine,step,getNextValue());
							}
						}
					}
				}
			}
		}

		// Property forms that fail to match, and unknown property words, return null here without
		// a warning, unlike the symbol forms.
		return null;
	}

}
