/*
 * Runtime instruction that registers the instruction right after it as the location's when-near
 * entry point. It then continues at the given next address instead of falling through into that
 * code.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHWhen extends ECHHandler {
	private static final long serialVersionUID = 1L;
	
	private int next;
	private AndroidHLocation location;

	public ZalmelioHWhen(int pc, AndroidHLocation location, int next) {
		super(pc);
		this.next = next;
		this.location = location;
	}

	@Override
	public int execute() throws ECRException {
		// With no location the registration is skipped, but the jump to next still happens.
		if (location != null) {
			location.setWhenNear(pc + 1);
		}
		return next;
	}

}
