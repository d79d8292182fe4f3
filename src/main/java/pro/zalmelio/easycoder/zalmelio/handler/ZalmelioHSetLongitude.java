/*
 * Runtime instruction that writes a longitude value into the current element of a step variable,
 * then continues at the next instruction.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioHSetLongitude extends ECHHandler {
	private static final long serialVersionUID = 1L;
	
	private ZalmelioHStep step;
	private ECVSpec longitude;

	public ZalmelioHSetLongitude(int pc, ZalmelioHStep step, ECVSpec longitude) {
		super(pc);
		this.step = step;
		this.longitude = longitude;
	}

	@Override
	public int execute() throws ECRException {
		// When either operand is null nothing is written, and execution still moves to pc + 1.
		if (step != null) {
			if (longitude != null) {
				step.setLongitude(longitude);
			}
		}
		return pc + 1;
	}

}
