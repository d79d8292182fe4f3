package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;

/**
 * Dummy verb handler for the BASIC programming language: does nothing and carries on.
 */
public class BasicHDummy extends ECHHandler {

	private static final long serialVersionUID = 1L;

	public BasicHDummy(int pc) {
		super(pc);
	}

	@Override
	public int execute() {
		return pc + 1;
	}

}
