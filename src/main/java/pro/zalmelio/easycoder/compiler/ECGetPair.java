package pro.zalmelio.easycoder.compiler;

import pro.zalmelio.easycoder.value.ECVPair;

/**
 * A package's reader for a pair of values; the compiler tries each package's in turn.
 */
public abstract class ECGetPair extends ECParser {

	/**
	 * @return The pair, or null if this package has none here
	 */
	public abstract ECVPair getPair(ECCompiler compiler) throws ECException;
}
