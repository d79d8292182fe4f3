/*
 * Runtime instruction with two forms, fixed by the constructor used: one stamps a beacon's
 * triggered time with the current clock, the other hands a step variable to a route. Either way
 * execution moves on to the next instruction.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHSet extends ECHHandler {
	private static final long serialVersionUID = 1L;
	
	private ZalmelioHBeacon beacon;
	private ZalmelioHRoute route;
	private ZalmelioHStep steps;

	public ZalmelioHSet(int pc, ZalmelioHBeacon beacon) {
		super(pc);
		this.beacon = beacon;
	}

	public ZalmelioHSet(int pc, ZalmelioHRoute route, ZalmelioHStep steps) {
		super(pc);
		this.route = route;
		this.steps = steps;
	}

	@Override
	public int execute() throws ECRException {
		// The beacon form is checked first; the route form does anything only when steps is also
		// non-null, otherwise the instruction just advances.
		if (beacon != null) {
			beacon.setTriggered(System.currentTimeMillis());
		}
		else if (route != null) {
			if (steps != null) {
				route.setSteps(steps);
			}
		}
		return pc + 1;
	}

}
