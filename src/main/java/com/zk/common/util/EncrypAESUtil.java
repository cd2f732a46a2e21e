/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding and builds a fresh Cipher on every call
 * from the configured key. Plain text is handled as UTF-8 bytes, and cipher text travels as
 * lowercase hex.
 */
package com.zk.common.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

// reversible AES with the key of the setting security.aesKey (16 characters); cipher text is hex
public class EncrypAESUtil {

	public static String encrytToString(String text) {
		try {
			// Any failure, including a key of the wrong length, is rethrown unchecked.
			return Hex.encodeHexString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String decryptToString(String hex) {
		try {
			// Odd-length or non-hex input fails in decodeHex, and a wrong key normally fails on
			// the padding check.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Hex.decodeHex(hex.toCharArray())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key is the UTF-8 bytes of the setting, so it must be 16, 24 or 32 bytes. A missing
		// setting throws NullPointerException, which the callers wrap.
		cipher.init(mode, new SecretKeySpec(PropertiesUtil.getValue("security.aesKey").getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher;
	}
}
