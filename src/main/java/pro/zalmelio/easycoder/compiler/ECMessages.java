/*
 * Static builders for error texts, each quoting the token in single quotes;
 * ECCompiler.inappropriateType throws the inappropriateType text around the current token.
 */
package pro.zalmelio.easycoder.compiler;

/**
 * The compiler's message texts, each built around the token at fault.
 */
public class ECMessages {

	public static String variableExpected(String token) {
		// A null token appears as the text null, as string concatenation gives.
		return "'" + token + "' is not a variable.";
	}

	public static String unhandledVariable(String token) {
		return "'" + token + "' is not a variable that can be used here.";
	}

	public static String undefinedSymbol(String token) {
		return "'" + token + "' has not been declared.";
	}

	public static String inappropriateType(String token) {
		return "'" + token + "' is the wrong type of variable here.";
	}

	public static String cantProcess(String token) {
		return "I can't process '" + token + "'.";
	}
}
