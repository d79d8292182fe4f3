package pro.zalmelio.easycoder.compiler;

/**
* Interface used to set the current EasyCoder version date.
*
*/
public interface ECVersion {
	/**
	 * Interface fields are implicitly public static final, so this is a constant.
	 */
	static String     version   = "2015-10-16";
}
