/*
 * Checks a path under the application storage location, either for existence or for being a
 * directory as chosen by the opcode, and negates the answer when sense is false.
 */
package pro.zalmelio.easycoder.basic.condition;

import java.io.File;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * file condition
 */
public class BasicCFile extends ECCondition {
	private static final long serialVersionUID = 1L;
	/**
	 * These are the opcodes accepted by the constructor, and test() switches on them.
	 */
	public static final int FILE_EXISTS = 1;
	public static final int FILE_IS_DIRECTORY = 2;

	private ECVSpec name = null;
	private int opcode = 0;
	private boolean sense = false;

	public BasicCFile(ECVSpec name, int opCode, boolean sense) {
		this.name = name;
		this.opcode = opCode;
		this.sense = sense;
	}

	public boolean test() throws ECRException {
		// The name is appended directly to the storage prefix, so any path separator must come
		// from one of the two parts.
		final File file = new File(ZalmelioApp.getStorage() + name.getStringValue());
		boolean result = false;
		// An opcode other than the two constants leaves result false, which becomes true when
		// sense is false.
		switch (opcode) {
			case FILE_EXISTS:
				result = file.exists();
				break;
			case FILE_IS_DIRECTORY:
				result = file.isDirectory();
				break;
		}
		if (!sense) {
			if (!result)
				result = true;
			else
				result = false;
		}
		return result;

	}

}
