/*
 * Carries a core error as three public fields: core code, HTTP code and server code. The
 * constructor copies them without checks, so server_code may be null.
 */
package com.iqiyi.player.nativemediaplayer;

/**
 * An error of the player core, built by the native side (and by NativePlayer for a failed init);
 * the field names are the ones the native side fills.
 */
public class PumaError {
	public int puma_error_code;
	public int http_response_code;
	public String server_code;

	public PumaError(int puma_error_code, int http_response_code, String server_code) {
		this.puma_error_code = puma_error_code;
		this.http_response_code = http_response_code;
		this.server_code = server_code;
	}
}
