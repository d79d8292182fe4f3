package pro.zalmelio.easycoder.handler;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * A value holder for text, which can also be trimmed and searched and replaced in place.
 */
public interface ECHStringHolder extends ECHValueHolder {
	void trim() throws ECRException;

	void replace(ECVSpec find, ECVSpec replacement) throws ECRException;
}
