/*
 * Runtime instruction that sets the timestamp of a step variable's current element from a numeric
 * value, then continues at the next instruction.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioHSetTimestamp extends ECHHandler {
	private static final long serialVersionUID = 1L;
	
	private ZalmelioHStep step;
	private ECVSpec timestamp;

	public ZalmelioHSetTimestamp(int pc, ZalmelioHStep step, ECVSpec timestamp) {
		super(pc);
		this.step = step;
		this.timestamp = timestamp;
	}

	@Override
	public int execute() throws ECRException {
		// Nothing is written when either operand is null, yet execution still advances.
		if (step != null) {
			if (timestamp != null) {
				step.setTimestamp(timestamp);
			}
		}
		return pc + 1;
	}

}
