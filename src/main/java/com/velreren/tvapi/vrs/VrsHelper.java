/*
 * Adds nothing to VideoApi, and its private constructor stops instances.
 */
package com.velreren.tvapi.vrs;

/**
 * The 003 classes' name for {@link VideoApi}: the same VRS requests.
 */
public final class VrsHelper extends VideoApi {
	private VrsHelper() {
	}
}
