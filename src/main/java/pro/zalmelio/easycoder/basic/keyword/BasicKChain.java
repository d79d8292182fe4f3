/*
 * Compiles 'chain <program-name>', passing the next value, the program name, straight to a runtime
 * chain command for this line.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHChain;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * Handle the 'chain' keyword. The syntax is:
 * 
 * chain <program-name>
 * 
 */

public class BasicKChain extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		return new BasicHChain(programLine, getNextValue());
	}

}
