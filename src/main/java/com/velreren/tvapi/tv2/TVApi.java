package com.velreren.tvapi.tv2;

/**
 * The 003 classes' name for {@link TvApi}: the same requests and properties.
 */
public final class TVApi extends TvApi {
	private TVApi() {
	}
}
