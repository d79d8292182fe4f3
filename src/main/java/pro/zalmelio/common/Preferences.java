package pro.zalmelio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences. Every value is stored as a string;
 * reads accept a value of any stored type and give the default when it is unset or unparsable.
 */
public final class Preferences {
	private static SharedPreferences prefs;

	private Preferences() {
	}

	public static void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * @return the value as a string, null when unset
	 */
	public static String getString(String key) {
		Object value = prefs.getAll().get(key);
		return value == null ? null : String.valueOf(value);
	}

	public static String getString(String key, String def) {
		String value = getString(key);
		return value == null ? def : value;
	}

	/**
	 * @return the value, 0 when unset
	 */
	public static int getInt(String key) {
		try {
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long getLong(String key) {
		return getLong(key, 0);
	}

	public static long getLong(String key, long def) {
		try {
			return Long.parseLong(getString(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double getDouble(String key, double def) {
		String value = getString(key);
		try {
			return value == null ? def : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float getFloat(String key, float def) {
		return (float) getDouble(key, def);
	}

	public static boolean getBoolean(String key, boolean def) {
		String value = getString(key);
		return value == null ? def : Boolean.parseBoolean(value);
	}

	/**
	 * A null value removes the key.
	 */
	public static void put(String key, String value) {
		if (value == null)
			remove(key);
		else
			prefs.edit().putString(key, value).apply();
	}

	public static void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	public static void put(String key, long value) {
		put(key, String.valueOf(value));
	}

	public static void put(String key, boolean value) {
		put(key, String.valueOf(value));
	}

	public static void put(String key, double value) {
		put(key, String.valueOf(value));
	}

	public static void putDouble(String key, double value) {
		put(key, value);
	}

	public static void remove(String key) {
		prefs.edit().remove(key).apply();
	}
}
