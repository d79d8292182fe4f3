package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHExit;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The Exit keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>exit</code><br>
 * <p>
 * Used to exit from a program
 *
 */
public class BasicKExit extends ECKHandler {

	public BasicKExit() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() {
		// Takes no operands and reads no further tokens.
		return new BasicHExit(programLine);
	}
}
