package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Execute verb handler for the BASIC programming language
 * <p>
 * Starts the function's action as a new flow, since its body ends with a stop, and carries on. An
 * unbound function does nothing.
 */
public class BasicHExecute extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private BasicHFunction function;

	public BasicHExecute(int pc, BasicHFunction function) {
		super(pc);
		this.function = function;
	}

	@Override
	public int execute() throws ECRException {
		addQueue(function.getAction());
		return pc + 1;
	}

}
