package com.norvedor.oppostudy.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption with Base64 output, for the password sent with the login request.
 */
public class DesUtil64 {

	/**
	 * DES/ECB/PKCS5Padding over the UTF-8 bytes of data. The key is the first 8 bytes of key in
	 * UTF-8. The result is URL-safe Base64 ('-' and '_' for '+' and '/', with '=' padding, no line
	 * breaks), since the caller puts it into a query string as it is.
	 */
	public static String encrypt(String data, String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
