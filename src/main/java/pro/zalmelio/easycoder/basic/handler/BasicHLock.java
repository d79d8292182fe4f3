package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Lock verb handler for the BASIC programming language
 * <p>
 * Runs the protected statement at pc + 1, up to the stop that ends it, while holding the
 * variable, then continues at next.
 */
public class BasicHLock extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHVariableHandler variable;
	private int next;

	public BasicHLock(int pc, ECHVariableHandler variable, int next) {
		super(pc);
		this.variable = variable;
		this.next = next;
	}

	@Override
	public int execute() throws ECRException {
		synchronized (variable) {
			program.runBlock(pc + 1);
		}
		return next;
	}

}
