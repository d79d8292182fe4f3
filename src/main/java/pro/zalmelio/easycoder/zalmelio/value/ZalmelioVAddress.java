/*
 * Wraps a ZalmelioHStep as a value whose text is the address that object reports. The numeric form
 * is always zero, so only the string carries data.
 */
package pro.zalmelio.easycoder.zalmelio.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioVAddress extends ECVSpec {
	private static final long serialVersionUID = 1L;
	private ZalmelioHStep steps;

	public ZalmelioVAddress(ZalmelioHStep steps) {
		this.steps = steps;
	}

	@Override
	public long getNumericValue() throws ECRException {
		return 0;
	}

	@Override
	public String getStringValue() throws ECRException {
		return steps.getAddress();
	}

}
