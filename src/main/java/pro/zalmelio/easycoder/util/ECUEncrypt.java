package pro.zalmelio.easycoder.util;

import java.io.Serializable;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Utility methods for Java encryption
 */
public class ECUEncrypt {
	private static final String ALGORITHM = "DES";

	/**
	 * Encrypt an object
	 * @param src The object to be encrypted
	 * @param keyString The key
	 * @return The encrypted string
	 * @throws ECRException 
	 */
	public static String encrypt(Serializable src, String keyString)
			throws ECRException {
		try {
			byte[] rawDesKey = ECBase64.decode(keyString);
			DESKeySpec keySpec = new DESKeySpec(rawDesKey);
			SecretKeyFactory desFactory = SecretKeyFactory
					.getInstance(ALGORITHM);
			SecretKey key = desFactory.generateSecret(keySpec);
			Cipher c = Cipher.getInstance(ALGORITHM);
			c.init(Cipher.ENCRYPT_MODE, key);
			SealedObject so = new SealedObject(src, c);
			return ECBase64.encodeObject(so);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ECRException(ECUErrors.cantEncrypt());
		}
	}

	/**
	 * Decrypt a string
	 * @param src The string to be decrypted
	 * @param keyString The key
	 * @return The decrypted object
	 * @throws ECRException 
	 */
	public static Object decrypt(String src, String keyString)
			throws ECRException {
		try {
			byte[] rawDesKey = ECBase64.decode(keyString);
			DESKeySpec keySpec = new DESKeySpec(rawDesKey);
			SecretKeyFactory desFactory = SecretKeyFactory
					.getInstance(ALGORITHM);
			SecretKey key = desFactory.generateSecret(keySpec);
			SealedObject so = (SealedObject) ECBase64.decodeToObject(src);
			return so.getObject(key);
		} catch (Exception e) {
			throw new ECRException(ECUErrors.cantDecrypt());
		}
	}

}
