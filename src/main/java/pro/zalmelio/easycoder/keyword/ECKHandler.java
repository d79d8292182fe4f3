package pro.zalmelio.easycoder.keyword;

import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECParser;
import pro.zalmelio.easycoder.handler.ECHHandler;

/**
 * Base of the keyword classes. The compiler makes a new instance for each statement that starts
 * with the keyword, sets it up and calls handleKeyword with the keyword as the current token.
 */
public abstract class ECKHandler extends ECParser {

	/** The pc at which the statement starts. */
	protected int programLine;

	/**
	 * Called by the compiler before handleKeyword.
	 */
	public void setup(ECCompiler compiler, int programLine) {
		this.compiler = compiler;
		this.programLine = programLine;
	}

	protected int getPass() {
		return compiler.getPass();
	}

	/**
	 * Compiles the statement and leaves the cursor on its last token.
	 * @return The handler to add at programLine, an ECHFlag if the commands are already placed, or
	 *         null if this package does not take the statement
	 */
	public abstract ECHHandler handleKeyword() throws ECException;
}
