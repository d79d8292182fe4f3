/*
 * Compiles clear statements aimed at a map variable into an AndroidHClear, either for the whole
 * map or for its markers only; the two forms differ only by the extra "markers" argument passed to
 * the handler.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHClear;
import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKClear extends ECKHandler {

	public AndroidKClear() {
	}
	
	@Override
	public ECHHandler handleKeyword() throws ECException {
		// clear map
		// clear markers from map
		getNextToken();
		// The token must resolve to a variable whose handler is a map.
		if (isSymbol() && getHandler() instanceof AndroidHMap) {
			return new AndroidHClear(programLine,(AndroidHMap)getHandler());
		} else if (tokenIs("markers")) {
			// clear markers from map
			getNextToken();
			if (tokenIs("from")) {
				getNextToken();
				if (isSymbol() && getHandler() instanceof AndroidHMap) {
					return new AndroidHClear(programLine,(AndroidHMap)getHandler(), "markers");
				}
			}
		}
		// Any other shape, such as a non-map variable or a missing "from", returns null.
		return null;
	}

}
