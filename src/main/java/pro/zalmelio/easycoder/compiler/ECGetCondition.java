package pro.zalmelio.easycoder.compiler;

import pro.zalmelio.easycoder.condition.ECCondition;

/**
 * A package's condition reader; the compiler tries each package's in turn.
 */
public abstract class ECGetCondition extends ECParser {

	/**
	 * Reads a condition starting at the token after the current one and leaves the cursor on its
	 * last token.
	 * @return The condition, or null if this package has none here
	 */
	public abstract ECCondition getCondition(ECCompiler compiler) throws ECException;
}
