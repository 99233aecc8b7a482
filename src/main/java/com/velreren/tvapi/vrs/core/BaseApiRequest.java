/*
 * Runs a VRS request. doRequest builds the URL from the params, collects the builder's headers and
 * then any logger entries, and hands both to the shared ApiCaller along with a scene object made
 * for this call, either synchronously or asynchronously. The scene object lets the optional data
 * filter rewrite the path and headers. On a reply it parses and checks the result, reports the
 * outcome, and calls the callback with either the result or an ApiException. Subclasses change how
 * replies are parsed by overriding parseResult.
 */
package com.velreren.tvapi.vrs.core;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.feedback.TvApiFactory;
import com.velreren.tvapi.log.TVApiRecordLog;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.fetch.ResultCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.UrlBuilder;
import com.velreren.video.api.caller.ApiCaller;
import com.velreren.video.api.caller.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A VRS request of the 003 classes: builds its URL with the UrlBuilder and sends it through the
 * shared ApiCaller with the scene callbacks createCallback makes for the call; those parse the reply
 * into resultClass (with parseResult, or as plain JSON where it gives null) and hand it, or the
 * ApiException raised, to the callback. A result whose code is empty or the VRS success code is a
 * success.
 */
public abstract class BaseApiRequest<T extends ApiResult> implements ResultCallback<T> {
	/**
	 * Each request takes its caller from LoggerFactory.getDefault() when it is constructed and
	 * keeps it.
	 */
	private final ApiCaller caller = LoggerFactory.getDefault();
	private final UrlBuilder urlBuilder;
	/** The filter that may rewrite the URL and headers, or null. */
	protected final ISceneActionData data;
	protected final Class<T> resultClass;
	private final String prefix;
	/** The caller's POST switch. */
	private final boolean post;

	protected BaseApiRequest(UrlBuilder urlBuilder, ISceneActionData data, Class<T> resultClass, String prefix,
			boolean post) {
		this.urlBuilder = urlBuilder;
		this.data = data;
		this.resultClass = resultClass;
		this.prefix = prefix;
		this.post = post;
	}

	@Override
	public void loadSync(VrsCallback<T> callback, String... params) {
		doRequest(true, callback, null, params);
	}

	@Override
	public void loadAsync(VrsCallback<T> callback, String... params) {
		doRequest(false, callback, null, params);
	}

	@Override
	public void loadSyncWith(VrsCallback<T> callback, RequestLogger logger, String... params) {
		doRequest(true, callback, logger, params);
	}

	@Override
	public void loadAsyncWith(VrsCallback<T> callback, RequestLogger logger, String... params) {
		doRequest(false, callback, logger, params);
	}

	private void doRequest(boolean sync, VrsCallback<T> callback, RequestLogger logger, String... params) {
		// Checked before anything is built, so a missing callback fails at once rather than after
		// a network call.
		if (callback == null) {
			throw new NullPointerException("A callback is needed for TVApi");
		}
		String url = urlBuilder.build(params);
		List<String> headers = new ArrayList<String>();
		// Builder headers come first and logger entries after, in a fresh list, so neither source
		// list is changed.
		if (urlBuilder.header() != null) {
			headers.addAll(urlBuilder.header());
		}
		if (logger != null) {
			headers.addAll(logger.getEntries());
		}
		// A new scene object for each call, so its path field follows only this request.
		ISceneActionData sceneData = createCallback(callback, url);
		if (sync) {
			caller.callSync(url, headers, sceneData, post, prefix);
		} else {
			caller.callAsync(url, headers, sceneData, post, prefix);
		}
	}

	/**
	 * By default the whole JSON is mapped onto resultClass; override this for replies that need
	 * their own handling, or return null to fall back to that mapping.
	 */
	protected ApiResult parseResult(String url, String json) throws Exception {
		return JSON.parseObject(json, resultClass);
	}

	protected ISceneActionData createCallback(final VrsCallback<T> callback, final String url) {
		return new ISceneActionData() {
			// Starts as the built URL and is replaced by whatever onCalling returns, so log tags
			// and errors name the path actually called.
			private String path = url;

			@Override
			public String onCalling(String api) {
				// Without a filter the api string passes through unchanged.
				path = data != null ? data.onCalling(api) : api;
				return path;
			}

			@Override
			public List<String> onHeader(List<String> headers) {
				return data != null ? data.onHeader(headers) : headers;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String json, String status, List<Integer> times) {
				ApiException error;
				try {
					long start = SystemClock.elapsedRealtime();
					// A subclass parseResult may return null, which falls back to the plain
					// resultClass parse on the next lines.
					ApiResult result = parseResult(url, json);
					if (result == null) {
						result = JSON.parseObject(json, resultClass);
					}
					// Elapsed realtime in milliseconds, measured around both parse attempts and
					// cast to int.
					int parseTime = (int) (SystemClock.elapsedRealtime() - start);
					// The exact class match rejects a subclass or another type returned by
					// parseResult; the result then passes if its code is empty or isSuccessfull
					// says so.
					if (result != null && result.getClass() == resultClass
							&& (TvApiFactory.isAllEmpty(result.getCode()) || result.isSuccessfull())) {
						report(true, getPrefix() + "-" + path, json, result.getCode());
						result.setRequestTimes(times);
						result.setParseTime(parseTime);
						callback.onSuccess((T) result);
						return;
					}
					// Code -100 marks a reply that gave no result; a parsed result that fails
					// keeps its own code and message.
					error = result == null ? new ApiException("", "-100", status, path, "")
							: new ApiException(result.getMsg(), result.getCode(), status, path);
					error.setParseTime(parseTime);
				} catch (Exception e) {
					// An exception from parsing ends up here, with code -100 and the exception's
					// class name in place of a result code.
					error = new ApiException("", "-100", status, path, e.getClass().toString());
				}
				// The path and the raw reply are joined with a newline, so both show up in the
				// error.
				error.setSource(path + "\n" + json);
				error.setTimings(times);
				fail(error, json);
			}

			@Override
			public void onException(Exception e, String status, String json, List<Integer> times) {
				// A transport failure carries an empty code; e may be null, and then the class
				// name and message parts are empty.
				ApiException error = new ApiException("", "", status, path, e == null ? "" : e.getClass().toString());
				error.setSource(path + "\n" + (e == null ? "" : e.getMessage()));
				error.setTimings(times);
				fail(error, json);
			}

			private void fail(ApiException error, String json) {
				// Every failure is reported before the callback runs, logged with the error's
				// code.
				report(false, getPrefix() + "-" + path, json, error.getCode());
				callback.onException(error);
			}
		};
	}

	protected String getPrefix() {
		return prefix;
	}

	/** Adds the call to the record log, when the log is switched on. */
	protected void report(boolean success, String tag, String response, String code) {
		if (TVApi.getProperty().isLogEnabled()) {
			// The record is the raw response and the code separated by a space; a null response or
			// code appears as the text null.
			TVApiRecordLog.addTVApiLogRecordLog(tag, response + " " + code);
		}
	}
}
