package com.norvedor.oppostudy.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for text kept in the local database: encode gives Base64 text, decode reverses it.
 */
public class AES {
	/** 128-bit key: 16 bytes in UTF-8 */
	private static final String KEY = "YOUR_AES_KEY_128";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Null stays null.
	 */
	public static String encode(String content) throws Exception {
		if (content == null) {
			return null;
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key());
		return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * Throws when the text is not something encode made with this key. Null stays null.
	 */
	public static String decode(String content) throws Exception {
		if (content == null) {
			return null;
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key());
		return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
	}

	private static SecretKeySpec key() throws Exception {
		return new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
	}
}
