package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Every handler for the BASIC programming language
 * <p>
 * Runs the body at reentry every period × mult milliseconds until 'cancel timers' or the end of
 * the program, and carries on at next.
 */
public class BasicHEvery extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec period;
	private int mult;
	private int reentry;
	private int next;

	public BasicHEvery(int pc, ECVSpec period, int mult, int reentry, int next) {
		super(pc);
		this.period = period;
		this.mult = mult;
		this.reentry = reentry;
		this.next = next;
	}

	@Override
	public int execute() throws ECRException {
		// Each expiry starts its successor through the program, which can therefore stop it.
		program.addTimer(period.getIntegerValue() * mult, reentry, true);
		return next;
	}

}
