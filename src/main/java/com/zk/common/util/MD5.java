/*
 * Computes lowercase hex MD5 digests; entype hashes the UTF-8 bytes of a string and returns null
 * for null input.
 */
package com.zk.common.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {

	// hex MD5 of a password
	public static String entype(String text) {
		return text == null ? null : getMD5String(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String getMD5String(byte[] bytes) {
		return DigestUtils.md5Hex(bytes);
	}
}
