package pro.zalmelio.easycoder.compiler;

/**
 * Base class for the EasyCoder objects; it is extended by the condition classes among others.
 * 
 */
public class ECObject
{
	/**
	 * Output hook for a string; does nothing in this build.
	 * 
	 * @param text
	 *            the string to be printed.
	 */
	public static void print(String text)
	{
	}

	/**
	 * Output hook for a string followed by a newline; does nothing in this build.
	 * 
	 * @param text
	 *            the string to be printed.
	 */
	public static void println(String text)
	{
	}

	/**
	 * Output hook for a newline; does nothing in this build.
	 */
	public static void println()
	{
	}
}
