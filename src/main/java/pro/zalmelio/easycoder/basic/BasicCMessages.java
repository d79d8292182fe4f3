/*
 * Static builders for the basic package's error messages. Each one wraps the given token in single
 * quotes inside a fixed English sentence, so a null token shows as 'null'. None of them keeps any
 * state.
 */
package pro.zalmelio.easycoder.basic;

/**
 * The basic package's message texts, each built around the token at fault.
 */
public class BasicCMessages {

	public static String stringHolderExpected(String token) {
		return "'" + token + "' is not a string variable.";
	}

	public static String fileExpected(String token) {
		return "'" + token + "' is not a file variable.";
	}

	public static String valueHolderExpected(String token) {
		return "'" + token + "' does not hold a value.";
	}

	public static String notAddableTo(String token) {
		return "I can't add to '" + token + "'.";
	}

	public static String notArithmetic(String token) {
		return "'" + token + "' can't be used in arithmetic.";
	}

	public static String tableExpected(String token) {
		return "'" + token + "' is not a hashtable.";
	}

	public static String valueExpected(String token) {
		return "'" + token + "' is not a value.";
	}
}
