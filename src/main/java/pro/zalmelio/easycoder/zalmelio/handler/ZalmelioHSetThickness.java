/*
 * Runtime instruction that hands a thickness value to a route when both are present, then
 * continues at the next instruction.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioHSetThickness extends ECHHandler {
	private static final long serialVersionUID = 1L;
	
	private ZalmelioHRoute route;
	private ECVSpec thickness;

	public ZalmelioHSetThickness(int pc, ZalmelioHRoute route, ECVSpec thickness) {
		super(pc);
		this.route = route;
		this.thickness = thickness;
	}

	@Override
	public int execute() throws ECRException {
		// A null route or value leaves the route unchanged, and the program counter still
		// advances.
		if (route != null) {
			if (thickness != null) {
				route.setThickness(thickness);
			}
		}
		return pc + 1;
	}

}
