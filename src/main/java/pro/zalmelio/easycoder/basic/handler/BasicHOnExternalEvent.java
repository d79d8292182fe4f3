package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;

/**
 * On external event handler for the BASIC programming language
 * <p>
 * Registers pc + 1 as the body the host runs for an external event; the body answers with
 * 'return value'.
 */
public class BasicHOnExternalEvent extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private int next;

	public BasicHOnExternalEvent(int pc, int next) {
		super(pc);
		this.next = next;
	}

	@Override
	public int execute() {
		program.setOnExternalEvent(pc + 1);
		return next;
	}

}
