package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;

/**
 * Gosub verb handler for the BASIC programming language
 * <p>
 * Pushes the command after this one as the return address, then jumps to the label.
 */
public class BasicHGosub extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private int target;

	public BasicHGosub(int pc, int target) {
		super(pc);
		this.target = target;
	}

	@Override
	public int execute() {
		program.pushPC(pc + 1);
		return target;
	}

}
