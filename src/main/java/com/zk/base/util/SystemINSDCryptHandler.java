package com.zk.base.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

// The install date setting (system.installDate) holds the Base64 of the date text.
public class SystemINSDCryptHandler {
	public static String decrypt(String value) {
		// Trimmed because the basic Base64 decoder rejects whitespace; text that is not Base64
		// throws IllegalArgumentException.
		return value == null ? null : new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
	}
}
