/*
 * Runtime instruction that writes a latitude value into the current element of a step variable,
 * then continues at the next instruction.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioHSetLatitude extends ECHHandler {
	private static final long serialVersionUID = 1L;
	
	private ZalmelioHStep step;
	private ECVSpec latitude;

	public ZalmelioHSetLatitude(int pc, ZalmelioHStep step, ECVSpec latitude) {
		super(pc);
		this.step = step;
		this.latitude = latitude;
	}

	@Override
	public int execute() throws ECRException {
		// A null step or value turns this into a no-op, but the program counter still advances.
		if (step != null) {
			if (latitude != null) {
				step.setLatitude(latitude);
			}
		}
		return pc + 1;
	}

}
