/*
 * Compiles reset {map} into an AndroidHReset command for that map.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.android.handler.AndroidHReset;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKReset extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (isSymbol()) {
			// A symbol of any other type draws a warning; a word that is not a symbol returns null
			// silently.
			if (getHandler() instanceof AndroidHMap)
				return new AndroidHReset(programLine, (AndroidHMap) getHandler());
			else
				warning(this, "Did you mean \"reset {map}\"?");
		}
		return null;
	}

}
