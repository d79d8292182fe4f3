package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;

/**
 * 'new thread' verb handler for the BASIC programming language: the flow starts a fresh thread
 * context
 */
public class BasicHNew extends ECHHandler {

	private static final long serialVersionUID = 1L;

	public BasicHNew(int pc) {
		super(pc);
	}

	@Override
	public int execute() {
		program.newThread();
		return pc + 1;
	}

}
