/*
 * Returns true only when the value is numeric and below zero, so text values and zero both give
 * false.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * negative condition
 */
public class BasicCNegative extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec value = null;

	public BasicCNegative(ECVSpec value) {
		this.value = value;
	}

	public boolean test() throws ECRException {
		return value.isNumeric() && value.getNumericValue() < 0;
	}

}
