/*
 * Runtime 'wait' command that hands the pause to a program timer instead of stepping forward
 * itself.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicHWait extends ECHHandler {
	
	private static final long serialVersionUID = 1L;
	
	private ECVSpec count;
	private int scale;
	
	public BasicHWait(int pc, ECVSpec count, int scale) {
		super(pc);
		this.count = count;
		this.scale = scale;
	}

	@Override
	public int execute () throws ECRException {
		// The delay is count times scale, so a count of 3 with a scale of 1000 gives 3000; the
		// timer is given pc + 1 as the command to resume at.
		program.addTimer(count.getIntegerValue() * scale, pc + 1, false);
		return 0;
	}
	
}
