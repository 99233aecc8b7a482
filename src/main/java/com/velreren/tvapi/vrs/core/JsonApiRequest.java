/*
 * Parses a JSON response body straight into resultClass with fastjson and builds the response
 * callback for it. Parsing happens inside onSuccess and is timed with the elapsed-realtime clock.
 * A result of the wrong class, a result that reports failure, a null parse and any thrown
 * exception are each turned into an ApiException and sent to the caller's onException. A clean
 * result gets its timings and is passed to onSuccess. The request is built with no scene data, so
 * headers and the API name pass through unchanged.
 */
package com.velreren.tvapi.vrs.core;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.UrlBuilder;

import java.util.List;

public final class JsonApiRequest<T extends ApiResult> extends BaseApiRequest<T> {
	public JsonApiRequest(UrlBuilder urlBuilder, Class<T> resultClass, String prefix) {
		// No scene data is handed to the base, and the final flag is false.
		super(urlBuilder, null, resultClass, prefix, false);
	}

	@Override
	protected final ApiResult parseResult(String url, String json) throws Exception {
		// A null or empty body yields null, which onSuccess reports as code "-100" rather than as
		// a success.
		if (json == null || json.isEmpty()) {
			return null;
		}

		return JSON.parseObject(json, resultClass);
	}

	@Override
	protected final ISceneActionData createCallback(final VrsCallback<T> callback, final String url) {
		return new ISceneActionData() {
			@Override
			public final String onCalling(String API) {
				return API;
			}

			@Override
			public final void onException(Exception e, String API, String json, List<Integer> t) {
				if (e != null) {
					// The message and code are empty, and the last argument is the exception's
					// class name; a null exception delivers nothing.
					ApiException err = new ApiException("", "", API, url, e.getClass().toString());
					err.setSource(url + "\n" + e.getMessage());
					deliverError(err);
				}
			}

			@Override
			public final List<String> onHeader(List<String> headers) {
				return headers;
			}

			@Override
			public final void onSuccess(String json, String API, List<Integer> t) {
				try {
					// Only the parse is bracketed, so network time is excluded; for example
					// readings of 1200 and 1215 record a parse time of 15 ms.
					final long time1 = SystemClock.elapsedRealtime();
					ApiResult apiResult = parseResult(url, json);
					final long time2 = SystemClock.elapsedRealtime();
					if (apiResult != null) {
						// The error carries the server's own code from the parsed result.
						if (apiResult.getClass() != resultClass || !apiResult.isSuccessfull()) {
							// 数据假如不正确转化成错误对象
							ApiException err = new ApiException("", apiResult.code, API, url, "");
							err.setSource(url + "\n");
							err.setTimings(t);
							err.setParseTime((int) (time2 - time1));
							deliverError(err);
						} else {
							apiResult.setRequestTimes(t);
							apiResult.setParseTime((int) (time2 - time1));
							callback.onSuccess((T) apiResult);
						}
					} else {
						// "-100" marks a body that parsed to nothing, and the raw body is kept in
						// the source for diagnosis.
						ApiException err = new ApiException("", "-100", API, url, "");
						err.setSource(url + "\n" + json + "\n");
						err.setTimings(t);
						err.setParseTime((int) (time2 - time1));
						deliverError(err);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Besides parse failures, this also catches an exception thrown by
					// callback.onSuccess, so the caller can get onException after onSuccess; no
					// parse time is set here.
					final ApiException exception = new ApiException("", "-100", API, url, e.getClass().toString());
					exception.setSource(url + "\n" + json + "\n" + e.getMessage());
					exception.setTimings(t);
					deliverError(exception);
				}
			}

			private void deliverError(ApiException err) {
				callback.onException(err);
			}
		};
	}
}
