package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Invoke handler for the BASIC programming language
 * <p>
 * Hands "method param" to the app (toast, alert) and carries on at once.
 */
public class BasicHInvoke extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec value;

	public BasicHInvoke(int pc, ECVSpec value) {
		super(pc);
		this.value = value;
	}

	@Override
	public int execute() throws ECRException {
		program.invoke(value.getStringValue());
		return pc + 1;
	}

}
