/*
 * Replaces the text held in a string variable with its encryption under a key, both read when the
 * command runs, then carries on at the next command.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.util.ECUEncrypt;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Encrypt verb handler for the BASIC programming language: encrypts the string in place
 */
public class BasicHEncrypt extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHStringHolder string;
	private ECVSpec key;

	public BasicHEncrypt(int pc, ECHStringHolder string, ECVSpec key) {
		super(pc);
		this.string = string;
		this.key = key;
	}

	@Override
	public int execute() throws ECRException {
		// The plain text is read before the new value is set, so the variable keeps only the
		// encrypted form; running the command again encrypts that result once more.
		string.setValue(ECUEncrypt.encrypt(string.getStringValue(), key.getStringValue()));
		return pc + 1;
	}

}
