/*
 * Builds executors: create makes a new one on every call, and getExecutor returns the one made
 * when this class loads.
 */
package com.velreren.video.api.a;

/**
 * Makes the request executors: one shared executor for the API requests, or a new one with its
 * own thread pool.
 */
public final class ClientFactory {
	private static final RequestExecutor executor = create("TVApi");

	private ClientFactory() {
	}

	public static RequestExecutor create(String tag) {
		return new HttpRequestExecutor(tag);
	}

	public static RequestExecutor getExecutor() {
		return executor;
	}
}
