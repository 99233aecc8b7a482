/*
 * Immutable holder of a result code, an optional message and an optional ApiException; the shorter
 * constructors leave the missing parts null.
 */
package com.velreren.video.player.support.job;

import com.velreren.video.api.ApiException;

/**
 * The outcome of an auth or preprocess job: its code (auth_success, auth_cancelled, auth_unknown_error,
 * auth_timedout, their psc_* counterparts, or the failing API's code), a message and the API exception if any.
 */
public final class AuthResult {
	private final String code;
	private final String message;
	private final ApiException apiException;

	public AuthResult(String code) {
		this(code, null, null);
	}

	public AuthResult(String code, String message) {
		this(code, message, null);
	}

	public AuthResult(String code, String message, ApiException apiException) {
		this.code = code;
		this.message = message;
		this.apiException = apiException;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Returns the same field as getCode and describe, so the three getters never differ.
	 */
	public String getErrorCode() {
		return code;
	}

	/** The code, which callers compare with the psc_* codes. */
	public String describe() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ApiException getApiException() {
		return apiException;
	}

	/** The API exception, handed on to a follow-up result. */
	public ApiException getData() {
		// Same object as getApiException, and null when none was given.
		return apiException;
	}

	@Override
	public String toString() {
		// Absent parts print as null, e.g. AuthResult(auth_success, null, null).
		return "AuthResult(" + code + ", " + message + ", " + apiException + ")";
	}
}
