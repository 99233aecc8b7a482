/*
 * Turns a byte array into Base64 text through android.util.Base64, passing the caller's flags
 * straight through.
 */
package com.velreren.tvapi.codec;

import android.util.Base64;

/**
 * Base64 text of a byte array, with android.util.Base64's flags.
 */
public final class ByteEncoder {
	private ByteEncoder() {
	}

	public static String encode(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
