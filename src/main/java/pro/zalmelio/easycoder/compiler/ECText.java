package pro.zalmelio.easycoder.compiler;

/**
 * The ECText class simply contains text elements that will not change.
 * Using this class rather than hard-coding strings in other classes reduces the risk of errors and makes future change easier.
 */
class ECText 
{
	/**
	 * Returns the EasyCoder command string for 'package'
	 * @return String
	 */
	static String packageString()
	{
		return "package";
	}
	/**
	 * Returns the EasyCoder command string for 'compile'
	 * @return String
	 */
	static String compileString()
	{
		return "compile";
	}
	/**
	 * Returns the EasyCoder command string for 'include'
	 * @return String
	 */
	static String includeString()
	{
		// ECScriptLines treats a line whose trimmed text starts with this word as an include, and
		// expands the rest of the line, past the following spaces, as a source.
		return "include";
	}
	/**
	 * Returns the EasyCoder command string for 'begin'
	 * @return String
	 */
	static String beginString()
	{
		return "begin";
	}
	/**
	 * Returns the EasyCoder command string for 'end'
	 * @return String
	 */
	static String endString()
	{
		return "end";
	}
	/**
	 * Returns the EasyCoder command string for 'cat'
	 * @return String
	 */
	static String catString()
	{
		return "cat";
	}
	/**
	 * Returns the string for 'Warnings:'
	 * @return String
	 */
	static String warnings()
	{
		return "Warnings:";
	}
}
