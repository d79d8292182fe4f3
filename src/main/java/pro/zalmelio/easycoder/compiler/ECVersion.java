package pro.zalmelio.easycoder.compiler;

/**
* Interface used to set the current EasyCoder version date.
*
*/
public interface ECVersion {
	static String     version   = "2015-10-16";
}
