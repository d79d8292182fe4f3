/*
 * Shows a toast by passing the message and pc + 1 to program.invoke under the name "toast".
 * execute then returns 0, handing the next line's position to that action instead of returning it.
 */
package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHToast extends ECHHandler {
	private static final long serialVersionUID = 1L;

	private ECVSpec message;

	public AndroidHToast(int line, ECVSpec message) {
		super(line);
		this.message = message;
	}

	@Override
	public int execute() throws ECRException {
		program.invoke("toast", message.getStringValue(), pc+1);
		return 0;
	}
}
