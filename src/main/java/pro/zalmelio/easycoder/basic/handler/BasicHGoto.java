package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Goto verb handler for the BASIC programming language
 * <p>
 * Jumps to a label's PC fixed at compile time, or to the PC held in a value when it runs.
 */
public class BasicHGoto extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private int target;
	private ECVSpec value;

	public BasicHGoto(int pc, int target) {
		super(pc);
		this.target = target;
	}

	public BasicHGoto(int pc, ECVSpec value) {
		super(pc);
		this.value = value;
	}

	@Override
	public int execute() throws ECRException {
		return value != null ? value.getIntegerValue() : target;
	}

}
