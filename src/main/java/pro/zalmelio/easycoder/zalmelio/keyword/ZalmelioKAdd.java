/*
 * Compiler keyword that parses an add statement into a ZalmelioHAdd in one of three forms: a route
 * added to a map, a pin added to a map, or a value added to a gallery. Each form checks its tokens
 * in turn and leaves the handler null on any mismatch. A null result is what this method returns
 * when nothing matched.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHGallery;
import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHAdd;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHPin;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHRoute;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioKAdd extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
    	ECHHandler handler = null;
		getNextToken();
		if (isSymbol()) {
			// getHandler gives the variable behind the symbol just read. The route and pin
			// branches differ only in the constructor argument they pass.
			if (getHandler() instanceof ZalmelioHRoute) {
				ZalmelioHRoute route = (ZalmelioHRoute)getHandler();
				getNextToken();
				if (tokenIs("to")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof AndroidHMap) {
							handler = new ZalmelioHAdd(programLine, route, (AndroidHMap)getHandler());
						}
					}
				}
			} else if (getHandler() instanceof ZalmelioHPin) {
				ZalmelioHPin pin = (ZalmelioHPin)getHandler();
				getNextToken();
				if (tokenIs("to")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof AndroidHMap) {
							handler = new ZalmelioHAdd(programLine, pin, (AndroidHMap)getHandler());
						}
					}
				}
			}
			// Any failure in the symbol form prints hints for all three forms, the gallery form
			// included.
			if (handler == null) {
				warning(this, "Did you mean \"add {route} to {map}\"?");
				warning(this, "Did you mean \"add {pin} to {map}\"?");
				warning(this, "Did you mean \"add {url} to {gallery}\"?");
			}
		} else {
			// A non-symbol first token is read as a value, the item to add to a gallery.
			ECVSpec spec = getValue();
			getNextToken();
			if (tokenIs("to")) {
				getNextToken();
				if (isSymbol()) {
					if (getHandler() instanceof AndroidHGallery) {
						handler = new ZalmelioHAdd(programLine, spec, (AndroidHGallery)getHandler());
					}
				}
				// This hint appears only after "to" was found; a missing "to" returns null with no
				// warning.
				if (handler == null) {
					warning(this, "Did you mean \"add {url} to {gallery}\"?");
				}
			}
		}
		return handler;
	}

}
