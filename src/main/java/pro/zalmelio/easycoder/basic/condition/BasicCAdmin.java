/*
 * Tests whether the stored login status preference equals "A", returning that match when sense is
 * true and its negation when sense is false.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.common.Preferences;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * admin condition
 */
public class BasicCAdmin extends ECCondition {
	private static final long serialVersionUID = 1L;
	private boolean sense = false;
	public BasicCAdmin(boolean sense) {
		this.sense = sense;
	}

	public boolean test() throws ECRException {
		// Calling equals on the literal means a null preference value simply fails to match.
		boolean result = "A".equals(Preferences.getString("System_LoginStatus"));
		if (!sense) {
			if (!result)
				result = true;
			else
				result = false;
		}
		return result;
	}

}
