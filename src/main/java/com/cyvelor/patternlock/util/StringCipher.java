package com.cyvelor.patternlock.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Deterministic AES encryption of short strings, Base64 encoded. The same key and text always
 * give the same output, so encrypted values can be compared directly.
 */
public class StringCipher {
	private static String run(int mode, String key, byte[] data) throws Exception {
		byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, 0, 16, "AES"));
		byte[] out = cipher.doFinal(data);
		return mode == Cipher.ENCRYPT_MODE ? Base64.encodeToString(out, Base64.NO_WRAP) : new String(out, "UTF-8");
	}

	/** Returns the Base64 cipher text of s, or null if s is null. */
	public static String encrypt(String key, String s) {
		if (s == null)
			return null;
		try {
			return run(Cipher.ENCRYPT_MODE, key, s.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** Returns the plain text of s; "" for "", null for null or text not made by encrypt. */
	public static String decrypt(String key, String s) {
		if (s == null)
			return null;
		if (s.length() == 0)
			return "";
		try {
			return run(Cipher.DECRYPT_MODE, key, Base64.decode(s, Base64.NO_WRAP));
		} catch (Exception e) {
			return null;
		}
	}
}
