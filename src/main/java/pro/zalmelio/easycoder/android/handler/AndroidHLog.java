/*
 * Runtime instruction that evaluates its message each time it runs, writes the resulting string to
 * the application log, and continues with the next instruction.
 */
package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.common.Logger;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

// Log a message
public class AndroidHLog extends ECHHandler {
	private static final long serialVersionUID = 1L;
	private ECVSpec message;

	// Constructor
	public AndroidHLog(int p, ECVSpec m) {
		super(p);
		message = m;
	}

	// Execute this handler
	@Override
	public int execute() throws ECRException {
		Logger.log(message.getStringValue());
		return pc+1;
	}

}
