/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.utility.EncodingUtil: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.utility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * UTF-8 and Base64 conversions (Base64 decoding skips line breaks).
 */
public final class EncodingUtil {

	private EncodingUtil() {
	}

	public static byte[] encodeUTF8String(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}

	public static String decodeUTF8String(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	public static byte[] decodeBase64String(String s) {
		return s == null ? null : Base64.getMimeDecoder().decode(s);
	}
}
