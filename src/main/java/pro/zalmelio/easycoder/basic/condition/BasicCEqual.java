/*
 * Compares two values for equality, numerically when the first is numeric and otherwise as trimmed
 * strings.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * equal condition
 */
public class BasicCEqual extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec value = null;
	private ECVSpec value2 = null;

	public BasicCEqual(ECVSpec value, ECVSpec value2) {
		this.value = value;
		this.value2 = value2;
	}

	public boolean test() throws ECRException {
		boolean result = false;
		try {
			// Only the first value's type decides the mode; the second value is read with the
			// matching getter.
			if (value.isNumeric()) {
				if (value.getNumericValue() == value2.getNumericValue())
					result = true;
			} else {
				// Trimming both sides makes "abc " equal to "abc".
				final String s1 = value.getStringValue().trim();
				final String s2 = value2.getStringValue().trim();
				result = s1.equals(s2);
			}
		} catch (NullPointerException e) {
		}
		// A NullPointerException from either value leaves result false, so missing values compare
		// unequal.
		return result;
	}

}
