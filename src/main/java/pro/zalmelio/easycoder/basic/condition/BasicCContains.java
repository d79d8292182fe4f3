/*
 * Tests containment in one of three ways, chosen by the constructor used: membership in a
 * hashtable handler, membership in a vector handler, or a substring search of one text value in
 * another. The handler cases pass sense on to the handler, while the text case applies sense
 * itself.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.basic.handler.BasicHVector;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * contains condition
 */
public class BasicCContains extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec value = null;
	private ECVSpec value2 = null;
	private BasicHHashtable hashtable = null;
	private BasicHVector vector = null;
	private boolean sense = false;

	public BasicCContains(ECVSpec value, ECVSpec value2, boolean sense) {
		this.value = value;
		this.value2 = value2;
		this.sense = sense;
	}

	public BasicCContains(BasicHHashtable hashTable, ECVSpec value, boolean sense) {
		this.hashtable = hashTable;
		this.value = value;
		this.sense = sense;
	}

	public BasicCContains(BasicHVector vector, ECVSpec value, boolean sense) {
		this.vector = vector;
		this.value = value;
		this.sense = sense;
	}

	public boolean test() throws ECRException {
		boolean result = false;
		// The handler fields are checked before the text case, so an instance built with a
		// hashtable or vector never reads value2.
		if (hashtable != null)
			result = hashtable.contains(value, sense);
		else if (vector != null)
			result = vector.contains(value, sense);
		else {
			// A numeric first value skips the search and returns false, whatever the sense.
			if (!value.isNumeric()) {
				final String s1 = value.getStringValue();
				final String s2 = value2.getStringValue();
				// With "abcd" and "bc", indexOf gives 1, so the result is true; an empty second
				// string matches at index 0.
				if (s1.indexOf(s2) >= 0)
					result = true;
				else
					result = false;
				if (!sense) {
					if (!result)
						result = true;
					else
						result = false;
				}
			}
		}
		return result;
	}

}
