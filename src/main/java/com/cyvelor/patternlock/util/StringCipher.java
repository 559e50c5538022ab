package com.cyvelor.patternlock.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Deterministic AES encryption of short strings, Base64 encoded. The same key and text always
 * give the same output, so encrypted values can be compared directly. Passwords and answers are
 * stored with hash instead, which can't be reversed, and checked with matches.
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

	/** Returns "salt:hash" for s, PBKDF2 over a random salt, both Base64 encoded; null if s is null. */
	public static String hash(String s) {
		if (s == null)
			return null;
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		try {
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(pbkdf2(s, salt), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] pbkdf2(String s, byte[] salt) throws Exception {
		PBEKeySpec spec = new PBEKeySpec(s.toCharArray(), salt, 10000, 160);
		return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
	}

	/**
	 * True if s is the text behind stored: a value made by hash, or one that an earlier version
	 * encrypted under key. Null or malformed values never match.
	 */
	public static boolean matches(String key, String s, String stored) {
		if (s == null || stored == null)
			return false;
		int colon = stored.indexOf(':');
		if (colon < 0)
			return s.equals(decrypt(key, stored));
		try {
			byte[] salt = Base64.decode(stored.substring(0, colon), Base64.NO_WRAP);
			return MessageDigest.isEqual(pbkdf2(s, salt), Base64.decode(stored.substring(colon + 1), Base64.NO_WRAP));
		} catch (Exception e) {
			return false;
		}
	}
}
