/*
 * Runs one VRS request end to end: the load methods reject a null callback, and
 * doRequestWithExtras builds the URL and the header list and hands them to the shared executor.
 * The listener from createListener turns the reply into a typed result or an ApiException. parse
 * and fetch are the decoding hooks for subclasses, and getTag and writeLog shape the log lines
 * written under the request's name.
 */
package com.velreren.tvapi.vrs.fetch;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.log.ApiLogger;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.Transformer;
import com.velreren.video.api.a.ClientFactory;
import com.velreren.video.api.a.RequestExecutor;
import com.velreren.video.api.a.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A VRS request: joins its parameters into the URL through the ParamProvider, sends it through
 * the shared RequestExecutor (the Transformer may rewrite URL and headers), parses the JSON reply
 * into T and hands it, or the ApiException raised, to the VrsCallback. VRS success is "A00000".
 */
public abstract class BaseRequest<T extends ApiResult> implements ResultCallback<T> {
	protected final ParamProvider paramProvider;
	protected final Transformer transformer;
	protected final Class<T> resultClass;
	protected final RequestExecutor loader = ClientFactory.getExecutor();
	/** The executor's POST switch. */
	protected final boolean timeout;
	/** The request's name, its log tag. */
	protected final String extra;

	protected BaseRequest(ParamProvider paramProvider, Transformer transformer, Class<T> resultClass,
			String name, boolean post) {
		this.paramProvider = paramProvider;
		this.transformer = transformer;
		this.resultClass = resultClass;
		this.extra = name;
		// The post argument is kept in the field named timeout and passed on as the executor's
		// fourth argument.
		this.timeout = post;
	}

	@Override
	public void loadSync(VrsCallback<T> callback, String... params) {
		doRequest(true, checked(callback), params);
	}

	@Override
	public void loadAsync(VrsCallback<T> callback, String... params) {
		doRequest(false, checked(callback), params);
	}

	@Override
	public void loadSyncWith(VrsCallback<T> callback, RequestLogger logger, String... params) {
		doRequestWithExtras(true, checked(callback), logger, params);
	}

	@Override
	public void loadAsyncWith(VrsCallback<T> callback, RequestLogger logger, String... params) {
		doRequestWithExtras(false, checked(callback), logger, params);
	}

	/**
	 * Throws a NullPointerException at the call site before any URL is built, so no request is
	 * sent without a place to report its outcome.
	 */
	private static <C> C checked(C callback) {
		if (callback == null) {
			throw new NullPointerException("A callback is needed for a VRS request");
		}
		return callback;
	}

	protected void doRequest(boolean sync, VrsCallback<T> callback, String... params) {
		doRequestWithExtras(sync, callback, null, params);
	}

	protected void doRequestWithExtras(boolean sync, VrsCallback<T> callback, RequestLogger logger,
			String... params) {
		String url = paramProvider.join(params);
		List<String> headers = new ArrayList<String>();
		// Provider items come first, then the logger's entries. A null item list is skipped rather
		// than added, and a null logger adds nothing.
		if (paramProvider.getItems() != null) {
			headers.addAll(paramProvider.getItems());
		}
		if (logger != null) {
			headers.addAll(logger.getEntries());
		}
		RequestListener listener = createListener(callback, url);
		if (sync) {
			loader.executeSync(url, headers, listener, timeout, extra);
		} else {
			loader.executeAsync(url, headers, listener, timeout, extra);
		}
	}

	/** The reply parser of the request's URL; null leaves it to {@link #fetch}. */
	protected ApiResult parse(String url, String data) throws Exception {
		return fetch(url, data);
	}

	protected T fetch(String url, String data) throws Exception {
		return JSON.parseObject(data, resultClass);
	}

	protected RequestListener createListener(final VrsCallback<T> callback, final String url) {
		return new RequestListener() {
			// Starts as the joined URL and is replaced whenever transformUrl runs with a
			// transformer present, so later log lines and exceptions name the rewritten URL.
			private String path = url;

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String body, String status, List<Integer> timings) {
				try {
					// The timing covers parse and also the fallback fetch when parse gives null;
					// it is stored on the result in milliseconds.
					long start = SystemClock.elapsedRealtime();
					ApiResult result = parse(path, body);
					if (result == null) {
						result = fetch(path, body);
					}
					int parseTime = (int) (SystemClock.elapsedRealtime() - start);
					// A reply counts as a success only when it parsed, is an instance of
					// resultClass (which makes the unchecked cast hold) and carries the success
					// code. A parse hook that returns another ApiResult type is therefore reported
					// as a failure.
					if (result != null && resultClass.isInstance(result) && result.isSuccessfull()) {
						writeLog(true, getTag() + "-" + path, body);
						result.setRequestTimes(timings);
						result.setParseTime(parseTime);
						// callback.onSuccess runs inside the try, so an exception it throws is
						// caught below and reported to the same callback through onException.
						callback.onSuccess((T) result);
						return;
					}
					// A null result, which needs both parse and fetch to give null, becomes code
					// -100; otherwise the server's own msg and code are passed on.
					ApiException e = result == null
							? new ApiException("", "-100", status, path, "")
							: new ApiException(result.getMsg(), result.getCode(), status, path);
					e.setSource(path + "\n" + body);
					e.setTimings(timings);
					fail(e, body);
				} catch (Exception ex) {
					// Any exception from parsing also becomes code -100, with the exception's
					// class as the last argument and its message appended to the source.
					ApiException e = new ApiException("", "-100", status, path, ex.getClass().toString());
					e.setSource(path + "\n" + body + "\n" + ex.getMessage());
					e.setTimings(timings);
					fail(e, body);
				}
			}

			@Override
			public void onError(Exception ex, String status, String body, List<Integer> timings) {
				// Transport failures carry an empty code, which tells them apart from the -100 of
				// a reply that could not be used.
				ApiException e = new ApiException("", "", status, path,
						ex == null ? "" : ex.getClass().toString());
				e.setSource(path + "\n" + (ex == null ? "" : ex.getMessage()));
				e.setTimings(timings);
				fail(e, body);
			}

			private void fail(ApiException e, String body) {
				writeLog(false, getTag() + "-" + path, body);
				callback.onException(e);
			}

			@Override
			public String transformUrl(String src) {
				if (transformer != null) {
					path = transformer.transform(src);
					return path;
				}
				return src;
			}

			@Override
			public List<String> transformHeaders(List<String> headers) {
				return transformer != null ? transformer.transformAll(headers) : headers;
			}
		};
	}

	/** The log tag of a request: the time it is made. */
	protected String getTag() {
		// A new formatter is made on each call, so concurrent requests never share a
		// SimpleDateFormat instance.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US).format(new Date());
	}

	protected void writeLog(boolean success, String tag, String response) {
		ApiLogger.log(extra, (success ? "ok " : "failed ") + tag + "-" + response);
	}
}
