/*
 * Reports whether a value is numeric, or not numeric when sense is false, using the value's own
 * isNumeric check.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * numeric condition
 */
public class BasicCNumeric extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec value = null;
	private boolean sense = false;

	public BasicCNumeric(ECVSpec value, boolean sense) {
		this.value = value;
		this.sense = sense;
	}

	public boolean test() throws ECRException {
		boolean result = value.isNumeric();
		// With sense false the result is negated, so a text value then yields true.
		if (!sense) {
			if (!result)
				result = true;
			else
				result = false;
		}
		return result;
	}

}
