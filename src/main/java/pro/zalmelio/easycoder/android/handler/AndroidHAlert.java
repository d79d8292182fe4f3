/*
 * Handler for the alert statement, which hands the message and the address of the next statement
 * to the program's alert invocation.
 */
package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHAlert extends ECHHandler {
	private static final long serialVersionUID = 1L;
	private ECVSpec message;

	// alert <message>
	public AndroidHAlert(int unit, ECVSpec message) {
		super(unit);
		this.message = message;
	}

	@Override
	public int execute() throws ECRException {
		// The message is read each time the statement runs, and execute returns 0 because pc + 1
		// has been handed on with the call.
		program.invoke("alert", message.getStringValue(), pc + 1);
		return 0;
	}

}
