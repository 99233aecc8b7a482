/*
 * Builds a response callback that delegates headers and the API name to optional scene data,
 * parses with the inherited parseResult, and reports outcomes through report. onCalling may
 * replace the URL tag, and later error sources and log tags read it, so it must run first for them
 * to show the replaced URL. A result whose code TvApiFactory.isAllEmpty accepts is delivered
 * without a report. A successful result is reported as true and then delivered. Any other result,
 * a thrown exception, or a transport failure goes through reportError, which reports false and
 * then calls onException.
 */
package com.velreren.tvapi.vrs.core;

import android.os.SystemClock;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.feedback.TvApiFactory;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.UrlBuilder;

import java.util.List;

public final class TrackedApiRequest<T extends ApiResult> extends BaseApiRequest<T> {
	/**
	 * The keepalive flag is passed straight to the base.
	 */
	public TrackedApiRequest(UrlBuilder urlBuilder, ISceneActionData data, Class<T> resultClass, String prefix, boolean keepalive) {
		super(urlBuilder, data, resultClass, prefix, keepalive);
	}

	@Override
	protected final ISceneActionData createCallback(final VrsCallback<T> callback, final String url) {
		return new ISceneActionData() {
			// 可能在 onCalling 中被替换的 url
			private String tag = url;
			// The prefix and URL joined with "-", rebuilt whenever onCalling replaces the tag.
			private String logTag = getPrefix() + "-" + url;

			@Override
			public final List<String> onHeader(List<String> headers) {
				// With no scene data, the headers come back unchanged.
				if (data != null) {
					return data.onHeader(headers);
				}

				return headers;
			}

			@Override
			public final String onCalling(String API) {
				if (data != null) {
					// From here on, error sources and logTag use the returned name, while
					// parseResult below still receives the original url.
					tag = data.onCalling(API);
					logTag = getPrefix() + "-" + tag;
					return tag;
				}

				return API;
			}

			@Override
			public final void onSuccess(String json, String API, List<Integer> t) {
				try {
					final long time1 = SystemClock.elapsedRealtime();
					// A null result throws on getClass below and is reported by the catch as
					// "-100".
					ApiResult apiResult = parseResult(url, json);
					final long time2 = SystemClock.elapsedRealtime();
					if (apiResult.getClass() == resultClass) {
						// Here the result is delivered without calling report at all.
						boolean isAllEmpty = TvApiFactory.isAllEmpty(apiResult.getCode());
						if (isAllEmpty) {
							apiResult.setRequestTimes(t);
							apiResult.setParseTime((int) (time2 - time1));
							callback.onSuccess((T) apiResult);
							return;
						} else if (apiResult.isSuccessfull()) {
							// The success report uses the possibly replaced logTag and the prefix
							// joined to the raw body.
							report(true, logTag, (getPrefix() + "-" + json), apiResult.getCode());
							apiResult.setRequestTimes(t);
							apiResult.setParseTime((int) (time2 - time1));	
							callback.onSuccess((T) apiResult);
							return;
						} else {
							// 数据假如不正确转化成错误对象
							final String code = apiResult.getCode();
							final String message = apiResult.getMsg();
							// The message and code come from the server result, and the source
							// pairs the tag with the raw body.
							ApiException err = new ApiException(message, code, API, tag);
							err.setSource(tag + "\n" + json);
							err.setTimings(t);
							err.setParseTime((int) (time2 - time1));
							reportError(err, json);
						}
					}
				} catch (Exception e) {
					// Also catches exceptions thrown from callback.onSuccess; no parse time is
					// recorded on this path.
					final ApiException exception = new ApiException("", "-100", API, tag, e.getClass().toString());
					exception.setSource(tag + "\n" + json + "\n" + e.getMessage());
					exception.setTimings(t);
					reportError(exception, json);
				}
			}

			@Override
			public final void onException(Exception e, String API, String json, List<Integer> t) {
				// Without VRS scene data (a plain filter such as VrsAuthFilter, or none), or when
				// fallback is allowed, the error has an empty code; otherwise it is tagged "A00005".
				// A null e throws here.
				if (!(data instanceof VrsSceneActionData) || ((VrsSceneActionData) data).allowsFallback()) {
					final ApiException err = new ApiException("", "", API, tag, e.getClass().toString());
					err.setSource(tag + "\n" + e.getMessage());
					err.setTimings(t);
					reportError(err, json);
				} else {
					final ApiException err = new ApiException("", "A00005", API, tag, e.getClass().toString());
					err.setSource(tag + "\n" + e.getMessage());
					err.setTimings(t);
					reportError(err, json);
				}
			}

			// The report is made before the caller hears of the error, and each error delivered by
			// this callback passes through here.
			private void reportError(ApiException error, String json) {
				error.printStackTrace();
				// http code 为空时改用错误码上报
				String code = error.getReason();
				boolean isAllEmpty = TvApiFactory.isAllEmpty(code);
				if (isAllEmpty) {
					code = error.getCode();
				} 
				
				// The failure is reported under the same logTag and prefix-plus-body form that is
				// used for successes.
				report(false, logTag, (getPrefix() + "-" + json), code);
				callback.onException(error);
			}
		};
	}
}
