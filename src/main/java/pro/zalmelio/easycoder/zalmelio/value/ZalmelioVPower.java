/*
 * Wraps a ZalmelioHBeacon as a value whose number is the power the beacon reports, read on each
 * call. The string form writes that number in decimal.
 */
package pro.zalmelio.easycoder.zalmelio.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioVPower extends ECVSpec {
	private static final long serialVersionUID = 1L;
	private ZalmelioHBeacon beacon;

	public ZalmelioVPower(ZalmelioHBeacon beacon) {
		this.beacon = beacon;
	}

	@Override
	public long getNumericValue() throws ECRException {
		return beacon.getPower();
	}

	@Override
	public String getStringValue() throws ECRException {
		return String.valueOf(getNumericValue());
	}

}
