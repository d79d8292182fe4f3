/*
 * Converts strings and serialized objects to and from Base64 text through Android's Base64 class.
 * encodeObject writes the object with Java serialization and encodes the bytes, and decodeToObject
 * reverses that through decode. The string pair does the same with UTF-8 bytes.
 */
package pro.zalmelio.easycoder.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Base64 (standard alphabet, no line breaks) of strings and of serialized objects. Every failure
 * gives null.
 */
public class ECBase64 {
	public static String encodeObject(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing flushes the stream's buffered data into bytes, so the array is read only
			// after this.
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static Object decodeToObject(String s) {
		try {
			// Bad Base64 input makes decode throw IllegalArgumentException, and a failed read also
			// lands in the catch below, which returns null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decode(s)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Whitespace is ignored; bad input throws IllegalArgumentException.
	 */
	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}

	public static String encodeString(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decodeToString(String s) {
		try {
			return new String(decode(s), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
