/*
 * Tests whether the first value is strictly greater than the second, numerically when the first is
 * numeric and otherwise by String.compareTo order.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * greater condition
 */
public class BasicCGreater extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec value = null;
	private ECVSpec value2 = null;

	public BasicCGreater(ECVSpec value, ECVSpec value2) {
		this.value = value;
		this.value2 = value2;
	}

	public boolean test() throws ECRException {
		// Starts true and is cleared by any failing comparison or by a NullPointerException.
		boolean result = true;
		try {
			// Equal numbers fail, so 4 against 4 gives false.
			if (value.isNumeric()) {
				if (value.getNumericValue() <= value2.getNumericValue())
					result = false;
			} else if (value.getStringValue().compareTo(value2.getStringValue()) <= 0)
				result = false;
		} catch (NullPointerException e) {
			// In string order "b" is greater than "a", but "B" is less than "a", because the
			// comparison is case-sensitive.
			result = false;
		}
		return result;
	}

}
