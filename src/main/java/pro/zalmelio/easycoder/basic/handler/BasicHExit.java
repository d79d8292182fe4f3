package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;

/**
 * Exit handler for the BASIC programming language
 * <p>
 * Ends the program, with its screen and popups.
 */
public class BasicHExit extends ECHHandler {

	private static final long serialVersionUID = 1L;

	public BasicHExit(int pc) {
		super(pc);
	}

	@Override
	public int execute() {
		program.exit();
		return 0;
	}

}
