/*
 * Gives the name of the step at the ZalmelioHStep's current index as text. The numeric form is
 * always zero, so this value is read only as a string.
 */
package pro.zalmelio.easycoder.zalmelio.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioVName extends ECVSpec {
	private static final long serialVersionUID = 1L;
	private ZalmelioHStep steps;

	public ZalmelioVName(ZalmelioHStep steps) {
		this.steps = steps;
	}

	@Override
	public long getNumericValue() throws ECRException {
		return 0;
	}

	@Override
	public String getStringValue() throws ECRException {
		int index = steps.getTheIndex(); // variable::current index
		return steps.getStepName(index);
	}

}
