/*
 * Tests whether the first value is strictly less than the second, numerically when the first is
 * numeric and otherwise by String.compareTo order.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * less condition
 */
public class BasicCLess extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec value = null;
	private ECVSpec value2 = null;

	public BasicCLess(ECVSpec value, ECVSpec value2) {
		this.value = value;
		this.value2 = value2;
	}

	public boolean test() throws ECRException {
		// Starts true, and an equal or greater comparison or a NullPointerException sets it false.
		boolean result = true;
		try {
			if (value.isNumeric()) {
				// Equal numbers fail the test, so 3 against 3 gives false.
				if (value.getNumericValue() >= value2.getNumericValue())
					result = false;
			} else if (value.getStringValue().compareTo(value2.getStringValue()) >= 0)
				result = false;
		} catch (NullPointerException e) {
			result = false;
		}
		return result;
	}

}
