/*
 * Reports whether a hashtable handler has more data by delegating to its more() method.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * has data condition
 */
public class BasicCHasData extends ECCondition {
	private static final long serialVersionUID = 1L;
	private BasicHHashtable hashTable = null;
	public BasicCHasData(BasicHHashtable hashTable) {
		this.hashTable = hashTable;
	}

	public boolean test() throws ECRException {
		// A null handler gives false instead of failing.
		if (hashTable != null)
			return hashTable.more();
		return false;
	}

}
