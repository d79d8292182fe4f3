/*
 * Compiles the cache statement, which accepts only the form "cache audio <path>": the path value
 * is paired with Cache.AUDIO in an AndroidHCache handler.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.common.Cache;
import pro.zalmelio.easycoder.android.handler.AndroidHCache;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidKCache extends ECKHandler {

	public AndroidKCache() {
	}
	
	@Override
	public ECHHandler handleKeyword() throws ECException {
		// cache audio <path>
		getNextToken();
		if (tokenIs("audio")) {
			ECVSpec audio = getNextValue();
			return new AndroidHCache(programLine,audio,Cache.AUDIO);
		}
		// Any word other than audio after the keyword returns null rather than throwing.
		return null;
	}

}
