/*
 * Builds the fixed message texts the utilities report; only badEncodingMethod adds a value, the
 * method name it is given.
 */
package pro.zalmelio.easycoder.util;

/**
 * Error messages of the utilities.
 */
public class ECUErrors {
	public static String badEncodingMethod(String method) {
		return "Bad encoding method: " + method;
	}

	public static String cantEncrypt() {
		return "Can't encrypt";
	}

	public static String cantDecrypt() {
		return "Can't decrypt";
	}
}
