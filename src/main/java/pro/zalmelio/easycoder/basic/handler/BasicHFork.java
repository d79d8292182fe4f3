package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;

/**
 * Fork verb handler for the BASIC programming language
 * <p>
 * Starts a new flow at the label and carries on. A target of 0 (unknown label) is ignored by the
 * queue.
 */
public class BasicHFork extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private int target;

	public BasicHFork(int pc, int target) {
		super(pc);
		this.target = target;
	}

	@Override
	public int execute() {
		program.addQueue(target);
		return pc + 1;
	}

}
