/*
 * Compiles 'dummy' into a BasicHDummy for the current program line, reading no further tokens.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHDummy;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'dummy' keyword
 * <p>
 * refer to BasicHDummy
 *
 */
public class BasicKDummy extends ECKHandler {
	
	public BasicKDummy() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() {
		return new BasicHDummy(programLine);
	}
}
