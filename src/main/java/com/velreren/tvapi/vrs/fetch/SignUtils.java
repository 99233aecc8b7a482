/*
 * Computes lowercase hex MD5 signs over values joined with no separator, with the agent type
 * always last, and checks a given sign against the stored secureCheckData.
 */
package com.velreren.tvapi.vrs.fetch;

import java.security.MessageDigest;

/**
 * Signs of the keepalive and VIP-check requests and the check of a reply's sign: MD5 (hex) of the
 * signed values followed by the agent type.
 */
public final class SignUtils {
	/** The data of the last secure_check_vip reply. */
	public static volatile String secureCheckData;

	private SignUtils() {
	}

	/**
	 * The order matters: clientId, tvId, cookie and agentType are joined in that order before
	 * hashing.
	 */
	public static String signKeepalive(String clientId, String tvId, String cookie, String agentType) {
		return md5(clientId + tvId + cookie + agentType);
	}

	public static String signVipCheck(String cookie, String agentType) {
		return md5(cookie + agentType);
	}

	/** True when the reply's sign is the sign of its data (the last secure-check data) and agent type. */
	public static boolean verifySign(String sign, String agentType) {
		// A null secureCheckData is hashed as if it were empty.
		return md5((secureCheckData == null ? "" : secureCheckData) + agentType).equals(sign);
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps each byte in 0 to 255, so it prints as exactly two hex
				// digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
