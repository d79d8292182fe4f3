package pro.zalmelio.easycoder.handler;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Something that raises events under a name the script sets.
 */
public interface ECHEventSource {
	void setEventName(ECVSpec name) throws ECRException;
}
