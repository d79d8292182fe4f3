package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;

/**
 * Cancel handler for the BASIC programming language
 * <p>
 * Stops every pending timer of the program.
 */
public class BasicHCancel extends ECHHandler {

	private static final long serialVersionUID = 1L;

	public BasicHCancel(int pc) {
		super(pc);
	}

	@Override
	public int execute() {
		program.cancelTimers();
		return pc + 1;
	}

}
