/*
 * Builds compile error texts saying that a token is not the expected location or map variable.
 */
package pro.zalmelio.easycoder.android.value;

public class AndroidLMessages {

	public static String locationExpected(String token) {
		return "'" + token + "' is not a location variable.";
	}

	public static String mapExpected(String token) {
		return "'" + token + "' is not a map variable.";
	}

}
