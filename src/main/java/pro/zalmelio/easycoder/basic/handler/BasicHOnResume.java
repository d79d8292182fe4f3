package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;

/**
 * On resume handler for the BASIC programming language
 * <p>
 * Registers pc + 1 under the program's "onResume" data; the script's screen queues it each time
 * it comes back to the front.
 */
public class BasicHOnResume extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private int next;

	public BasicHOnResume(int pc, int next) {
		super(pc);
		this.next = next;
	}

	@Override
	public int execute() {
		program.putUserData("onResume", pc + 1);
		return next;
	}

}
