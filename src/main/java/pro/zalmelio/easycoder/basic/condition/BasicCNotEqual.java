/*
 * Tests that two values differ, numerically when the first is numeric and otherwise as trimmed
 * strings.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * not equal condition
 */
public class BasicCNotEqual extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec value = null;
	private ECVSpec value2 = null;

	public BasicCNotEqual(ECVSpec value, ECVSpec value2) {
		this.value = value;
		this.value2 = value2;
	}

	public boolean test() throws ECRException {
		// Starts true and is cleared when the values match.
		boolean result = true;
		try {
			if (value.isNumeric()) {
				if (value.getNumericValue() == value2.getNumericValue()) result = false;
			} else {
				final String s1 = value.getStringValue().trim();
				final String s2 = value2.getStringValue().trim();
				if (s1.equals(s2)) result = false;
			}
		} catch (NullPointerException e) {
			// A NullPointerException also yields false, so with a missing value both this
			// condition and the equal condition report false.
			result = false;
		}
		return result;
	}


}
