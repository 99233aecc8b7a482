/*
 * Forces the shared executor to exist by touching ClientFactory, which builds it when the class
 * initialises.
 */
package com.velreren.video.api;

import com.velreren.video.api.a.ClientFactory;

/**
 * Sets up the API layer when the first filter is built: the shared request executor.
 */
public final class ApiInitializer {
	private ApiInitializer() {
	}

	public static void init() {
		ClientFactory.getExecutor();
	}
}
