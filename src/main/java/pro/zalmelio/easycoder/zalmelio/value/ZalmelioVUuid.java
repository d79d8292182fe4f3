/*
 * Wraps a ZalmelioHBeacon as a value whose text is the uuid that beacon reports. The numeric form
 * is always zero, so only the string carries data.
 */
package pro.zalmelio.easycoder.zalmelio.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioVUuid extends ECVSpec {
	private static final long serialVersionUID = 1L;
	private ZalmelioHBeacon beacon;

	public ZalmelioVUuid(ZalmelioHBeacon beacon) {
		this.beacon = beacon;
	}

	@Override
	public long getNumericValue() throws ECRException {
		return 0;
	}

	@Override
	public String getStringValue() throws ECRException {
		return beacon.getUuid();
	}

}
