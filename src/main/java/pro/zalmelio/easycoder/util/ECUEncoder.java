package pro.zalmelio.easycoder.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Encode and decode strings
 */
public class ECUEncoder {
	private static final String URL = "url";
	private static final String BASE64 = "base64";

	/**
	 * Encode a string
	 * @param in The UTF-8 string to be encoded
	 * @return The string in "URL" encoding in which space is represented by '+'
	 * @throws ECRException
	 */
	public static String encode(String in) throws ECRException {
		return encode(in, URL);
	}
	
	/**
	 * Encode a string
	 * @param in The UTF-8 string to be encoded
	 * @param method The encoding to be used
	 * @return The encoded string
	 * @throws ECRException
	 */
	public static String encode(String in, String method) throws ECRException {
		try {
			String out;
			if (method == null || method.equals(URL)) {
				out = URLEncoder.encode(in, "UTF-8");
			} else if (method.equals(BASE64)) {
				out = ECBase64.encodeString(in);
			} else
				throw new ECRException(ECUErrors.badEncodingMethod(method));
			return out;
		} catch (UnsupportedEncodingException e) {
			throw new ECRException(e);
		}
	}

	/**
	 * Decode a string
	 * @param in The string to be decoded
	 * @return The decoded UTF-8 string
	 * @throws ECRException
	 */
	public static String decode(String in) throws ECRException {
		return decode(in, URL);
	}
	
	/**
	 * Decode a string
	 * @param in The string to be decoded
	 * @return The decoded UTF-8 string
	 * @throws ECRException
	 */
	public static String decode(String in, String method) throws ECRException {
		try {
			String out;
			if (method == null || method.equals(URL)) {
				out = URLDecoder.decode(in, "UTF-8");
			} else if (method.equals(BASE64)) {
				out = ECBase64.decodeToString(in);
			} else
				throw new ECRException(ECUErrors.badEncodingMethod(method));
			return out;
		} catch (UnsupportedEncodingException e) {
			throw new ECRException(e);
		}
	}

	/**
	 * Is the specified method valid?
	 * @param method The method to be tested
	 * @return Boolean true or false
	 */
	public static boolean isValidMethod(String method) {
		return method.equals(URL) || method.equals(BASE64);
	}

}
