/*
 * Runtime instruction that stores a precision value on a route when both the route and the value
 * are present, then moves to the next instruction.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Passes a precision value to a route. ZalmelioHStep.isStep compares distances against this value.
 */
public class ZalmelioHSetPrecision extends ECHHandler {
	private static final long serialVersionUID = 1L;
	
	private ZalmelioHRoute route;
	private ECVSpec precision;

	public ZalmelioHSetPrecision(int pc, ZalmelioHRoute route, ECVSpec precision) {
		super(pc);
		this.route = route;
		this.precision = precision;
	}

	@Override
	public int execute() throws ECRException {
		// Either operand being null skips the update without any error.
		if (route != null) {
			if (precision != null) {
				route.setPrecision(precision);
			}
		}
		return pc + 1;
	}

}
