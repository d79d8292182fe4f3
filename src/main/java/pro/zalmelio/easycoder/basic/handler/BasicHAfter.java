package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * After handler for the BASIC programming language
 * <p>
 * Runs the body at where once, count × scale milliseconds from now, and carries on at next.
 */
public class BasicHAfter extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec count;
	private int scale;
	private int where;
	private int next;

	public BasicHAfter(int pc, ECVSpec count, int scale, int where, int next) {
		super(pc);
		this.count = count;
		this.scale = scale;
		this.where = where;
		this.next = next;
	}

	@Override
	public int execute() throws ECRException {
		program.addTimer(count.getIntegerValue() * scale, where, false);
		return next;
	}

}
