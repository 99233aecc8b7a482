/*
 * Wraps two string helpers: an all-empty check that delegates to StringUtils, and an MD5 hash.
 */
package com.velreren.util;

import com.velreren.video.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers of the pingbacks.
 */
public final class StringUtil {
	private StringUtil() {
	}

	/** True when every string is null or empty (as StringUtils.isAllEmpty). */
	public static boolean isEmpty(String[] strings) {
		return StringUtils.isAllEmpty(strings);
	}

	/** The lowercase hex MD5 of the string's UTF-8 bytes. */
	public static String hash(String value) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) {
				// String.format renders a negative Byte as its unsigned value, so each byte still
				// yields two digits.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Failures become an unchecked IllegalStateException, unlike SignUtils.md5, which
			// returns an empty string.
			throw new IllegalStateException(e);
		}
	}
}
