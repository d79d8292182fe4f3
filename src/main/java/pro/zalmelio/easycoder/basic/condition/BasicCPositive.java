/*
 * Returns true for any non-numeric value and for numbers of zero or more, so zero counts as
 * positive.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * positive condition
 */
public class BasicCPositive extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec value = null;

	public BasicCPositive(ECVSpec value) {
		this.value = value;
	}

	public boolean test() throws ECRException {
		return !value.isNumeric() || value.getNumericValue() >= 0;
	}

}
