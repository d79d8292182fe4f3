/*
 * Runtime instruction that displays one of three targets, fixed by the constructor used: a beacon,
 * the current step's marker, or all step markers of a route.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHShow extends ECHHandler {
	private static final long serialVersionUID = 1L;
	
	private ZalmelioHBeacon beacon;
	private ZalmelioHRoute route;
	private ZalmelioHStep step;

	public ZalmelioHShow(int pc, ZalmelioHBeacon beacon) {
		super(pc);
		this.beacon = beacon;
	}

	public ZalmelioHShow(int pc, ZalmelioHStep step) {
		super(pc);
		this.step = step;
	}

	public ZalmelioHShow(int pc, ZalmelioHRoute route) {
		super(pc);
		this.route = route;
	}

	@Override
	public int execute() throws ECRException {
		// Fields the constructor didn't set stay null, so at most one branch runs, tested in the
		// order beacon, step, route.
		if (beacon != null) {
			beacon.show();
		} else if (step != null) {
			step.show();
		} else if (route != null) {
			route.showStepMarkers();
		}
		return pc + 1;
	}

}
