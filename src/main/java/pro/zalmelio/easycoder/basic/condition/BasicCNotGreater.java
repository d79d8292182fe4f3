/*
 * Tests whether the first value is less than or equal to the second, numerically when the first is
 * numeric and otherwise by String.compareTo order.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * not greater condition
 */
public class BasicCNotGreater extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec value = null;
	private ECVSpec value2 = null;

	public BasicCNotGreater(ECVSpec value, ECVSpec value2) {
		this.value = value;
		this.value2 = value2;
	}

	public boolean test() throws ECRException {
		boolean result = true;
		try {
			if (value.isNumeric()) {
				// Equal values pass, so 5 against 5 is not greater and the result stays true.
				if (value.getNumericValue() > value2.getNumericValue())
					result = false;
			} else if (value.getStringValue().compareTo(value2.getStringValue()) > 0)
				result = false;
		} catch (NullPointerException e) {
			// A NullPointerException forces false, so this is not simply the negation of the
			// greater condition, which also returns false in that case.
			result = false;
		}
		return result;
	}

}
