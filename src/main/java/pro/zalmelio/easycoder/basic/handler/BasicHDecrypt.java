/*
 * Replaces a string holder's text with its decryption, using the key value's text, through
 * ECUEncrypt. The holder's own text is both the input and the destination.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.util.ECUEncrypt;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Decrypt verb handler for the BASIC programming language: decrypts the string in place
 */
public class BasicHDecrypt extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHStringHolder string;
	private ECVSpec key;

	public BasicHDecrypt(int pc, ECHStringHolder string, ECVSpec key) {
		super(pc);
		this.string = string;
		this.key = key;
	}

	@Override
	public int execute() throws ECRException {
		// The decrypt result is cast to String, so a result of any other type throws a
		// ClassCastException here.
		string.setValue((String) ECUEncrypt.decrypt(string.getStringValue(), key.getStringValue()));
		return pc + 1;
	}

}
