package com.zk.base.util;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

// Ciphertext of the registration clients: a 36-character key followed by the jasypt text encrypted with that key.
public class JasyptUtil {
	private static final int KEY_LENGTH = 36;

	public static String encrypt(String text, String key) {
		// The result has no key prefix; decrypt only works after the caller puts the 36-character
		// key in front.
		return encryptor(key).encrypt(text);
	}

	public static String decrypt(String ciphertext) {
		// For a 100-character input, characters 0-35 are the key and 36-99 the jasypt text. Input
		// shorter than 36 characters throws StringIndexOutOfBoundsException.
		return encryptor(ciphertext.substring(0, KEY_LENGTH)).decrypt(ciphertext.substring(KEY_LENGTH));
	}

	private static StandardPBEStringEncryptor encryptor(String key) {
		StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
		encryptor.setPassword(key);
		return encryptor;
	}
}
