/*
 * Tests whether the first text value ends with the second; setting invert to true negates the
 * outcome.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * ends with condition
 */
public class BasicCEndsWith extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec value = null;
	private ECVSpec value2 = null;
	private boolean invert = false;

	public BasicCEndsWith(ECVSpec text, ECVSpec text2, boolean invert) {
		value = text;
		value2 = text2;
		this.invert = invert;
	}

	public boolean test() throws ECRException {
		boolean result;
		// A numeric first value gives false before inversion, so with invert set it becomes true.
		if (value.isNumeric())
			result = false;
		else
			result = value.getStringValue().endsWith(value2.getStringValue());
		if (invert) {
			if (!result)
				result = true;
			else
				result = false;
		}
		return result;
	}

}
