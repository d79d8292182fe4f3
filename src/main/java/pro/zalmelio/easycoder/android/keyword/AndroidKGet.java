/*
 * Compiles two forms of get: get my location as {location}, and get bounds of {map} as {bounds}.
 * The words are checked one at a time in order, and each symbol must carry the expected handler
 * type. The second form passes both the map and the bounds handler to AndroidHGet.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHBounds;
import pro.zalmelio.easycoder.android.handler.AndroidHGet;
import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKGet extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("my")) {
			getNextToken();
			if (tokenIs("location")) {
				getNextToken();
				if (tokenIs("as")) {
					getNextToken();
					if (isSymbol() && getHandler() instanceof AndroidHLocation) {
						return new AndroidHGet(programLine,
								(AndroidHLocation) getHandler());
					}
				}
			}
			// Reached on any mismatch after my; it warns with the expected syntax and then falls
			// through to return null.
			warning(this, "Did you mean \"get my location as {location}\"?");
		} else if (tokenIs("bounds")) {
			getNextToken();
			if (tokenIs("of")) {
				getNextToken();
				if (isSymbol() && getHandler() instanceof AndroidHMap) {
					AndroidHMap map = (AndroidHMap) getHandler();
					getNextToken();
					if (tokenIs("as")) {
						getNextToken();
						if (isSymbol() && getHandler() instanceof AndroidHBounds) {
							return new AndroidHGet(programLine, map,
									(AndroidHBounds) getHandler());
						}
					}
				}
			}
			warning(this, "Did you mean \"get bounds of {map} as {bounds}\"?");
		}
		// A first word other than my or bounds also returns null, but without a warning.
		return null;
	}

}
