/*
 * Hands out one Dispatcher, built when the class loads, that sends GET requests through its own
 * executor and adapts each ResultListener to a RequestListener.
 */
package com.velreren.video.api;

import com.velreren.video.api.a.ClientFactory;
import com.velreren.video.api.a.RequestExecutor;
import com.velreren.video.api.a.RequestListener;

import java.util.List;

/**
 * Gives the Dispatcher for plain GET requests whose raw body goes to a ResultListener.
 */
public final class DispatcherFactory {
	private static final Dispatcher dispatcher = new Dispatcher() {
		private final RequestExecutor executor = ClientFactory.create("Dispatcher");

		@Override
		public void send(String url, ResultListener listener, String tag) {
			// Sends no headers and false as the executor's flag; the tag names the request.
			executor.executeSync(url, null, adapt(listener), false, tag);
		}

		@Override
		public void sendAsync(String url, ResultListener listener, String tag) {
			executor.executeAsync(url, null, adapt(listener), false, tag);
		}
	};

	private DispatcherFactory() {
	}

	public static Dispatcher getDispatcher() {
		return dispatcher;
	}

	private static RequestListener adapt(final ResultListener listener) {
		return new RequestListener() {
			@Override
			public void onSuccess(String body, String status, List<Integer> timings) {
				// Success passes the body to onResult and then calls onDone, while onError calls
				// only onDone. Each request therefore ends with one onDone, and the listener gets
				// no body on failure.
				listener.onResult(body);
				listener.onDone();
			}

			@Override
			public void onError(Exception e, String status, String body, List<Integer> timings) {
				listener.onDone();
			}

			@Override
			public String transformUrl(String url) {
				return url;
			}

			@Override
			public List<String> transformHeaders(List<String> headers) {
				return headers;
			}
		};
	}
}
