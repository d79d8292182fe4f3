/*
 * Declares a file variable; getRuntimeClass supplies a new BasicHFile, the handler type that
 * 'create' accepts for its file form.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

/**
 * The 'file' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>file <i>symbol</i></code><br>
 * <p>
 */
public class BasicKFile extends ECKVariableHandler {

	public BasicKFile() {
		super();
	}

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new BasicHFile();
	}
}
