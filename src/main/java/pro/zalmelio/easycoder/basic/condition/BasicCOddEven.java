/*
 * Tests a held number for evenness, or for oddness when even is false, using the remainder after
 * division by two.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * odd even condition
 */
public class BasicCOddEven extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECHValueHolder handler = null;
	private boolean even = false;

	public BasicCOddEven(ECHValueHolder handler, boolean even) {
		this.handler = handler;
		this.even = even;
	}

	public boolean test() throws ECRException {
		// A negative odd number gives a remainder of -1 rather than 1, but it still fails the == 0
		// test, so -3 counts as odd.
		boolean result = (handler.getNumericValue() % 2) == 0;
		if (!even) {
			if (!result)
				result = true;
			else
				result = false;
		}
		return result;
	}

}
