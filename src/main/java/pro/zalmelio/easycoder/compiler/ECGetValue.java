package pro.zalmelio.easycoder.compiler;

import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * A package's value reader; the compiler tries each package's in turn.
 */
public abstract class ECGetValue extends ECParser {

	/** Whether the last value read is numeric, set as a side effect. */
	protected boolean numeric;

	/**
	 * Reads a value starting at the current token and leaves the cursor on its last token.
	 * @return The value, or null if this package has none here
	 */
	public abstract ECVSpec getValue(ECCompiler compiler) throws ECException;

	public boolean isNumeric() {
		return numeric;
	}

	public boolean isString() {
		return !numeric;
	}
}
