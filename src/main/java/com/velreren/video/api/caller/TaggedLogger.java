/*
 * Passes every request unchanged to one HttpRequestExecutor, made in the constructor with the same
 * arguments. getTag returns that executor's status code rather than a fixed tag, so scene
 * callbacks get the status of the executor's request.
 */
package com.velreren.video.api.caller;

import com.velreren.video.api.a.HttpRequestExecutor;

import java.util.List;

/**
 * The callers' HTTP I/O: each request goes through an {@link HttpRequestExecutor} made with the
 * same arguments (its constructors are this class's), and the HTTP status it read is the tag the
 * scene callbacks get.
 */
public final class TaggedLogger extends BaseApiCaller {
	/**
	 * One executor per caller, so doRequest and getTag always read the same executor's state.
	 */
	private final HttpRequestExecutor executor;

	public TaggedLogger(String tag) {
		super(tag);
		this.executor = new HttpRequestExecutor(tag);
	}

	public TaggedLogger(String tag, byte pool) {
		// The byte overload and the char overload also pick the executor constructor of the same
		// signature, so the pool or single argument reaches it unchanged.
		super(tag, 2);
		this.executor = new HttpRequestExecutor(tag, pool);
	}

	public TaggedLogger(String tag, char single) {
		super(tag, 1, true);
		this.executor = new HttpRequestExecutor(tag, single);
	}

	@Override
	protected String doRequest(String url, List<String> headers, boolean post, long id, List<Integer> times)
			throws Exception {
		return executor.doRequest(url, headers, post, id, times);
	}

	@Override
	protected String getTag() {
		return executor.getStatusCode();
	}
}
