package pro.zalmelio.easycoder.util;

/**
 * Small helpers for the value classes.
 */
public class ECUUtil {
	/**
	 * @return The integer in s, or 0 if s is null or not an integer.
	 */
	public static int getInt(String s) {
		return getInt(s, 0);
	}

	public static int getInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
