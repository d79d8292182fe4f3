/*
 * Reports whether a file under the application storage location exists, or does not exist when
 * sense is false.
 */
package pro.zalmelio.easycoder.basic.condition;

import java.io.File;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * file exists condition
 */
public class BasicCFileExists extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECVSpec name = null;
	private boolean sense = false;
	public BasicCFileExists(ECVSpec value, boolean sense) {
		name = value;
		this.sense = sense;
	}

	public boolean test() throws ECRException {
		// The path is the storage prefix joined to the name by plain concatenation, with no
		// separator added.
		final File f = new File(ZalmelioApp.getStorage() + name.getStringValue());
		return (sense ? f.exists() : !f.exists());
	}

}
