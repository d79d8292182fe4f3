/*
 * Runtime instruction that asks the running script to finish its activity, then continues with the
 * instruction after it.
 */
package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class AndroidHFinish extends ECHHandler {
	private static final long serialVersionUID = 1L;

	// Constructor
	public AndroidHFinish(int p) {
		super(p);
	}

	// Execute this handler
	@Override
	public int execute() throws ECRException {
		program.getScript().finishActivity();
		return pc + 1;
	}

}
