/*
 * Sends JSON API requests for a result type T and turns each response into a typed callback. Each
 * of the four public fetch methods checks the callback and then calls dispatch. Dispatch joins the
 * path segments into a url through the ParamProvider, builds a RequestListener, and hands the url,
 * parameters, listener, cache flag and tag to a RequestExecutor, either synchronously or
 * asynchronously. The listener reads the response field "code": "N000000" is parsed into
 * resultClass and passed to onSuccess, while any other code, a missing code or a failure becomes
 * an ApiException passed to onException. The optional Transformer rewrites the url and headers,
 * and the listener keeps the rewritten url for its error reports.
 */
package com.velreren.tvapi.tv2;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.log.LogWriter;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.Transformer;
import com.velreren.video.api.a.ClientFactory;
import com.velreren.video.api.a.RequestExecutor;
import com.velreren.video.api.a.RequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TvApiCall<T extends ApiResult> implements ApiRequest<T> {
	protected Class<T> resultClass = null;
	private ParamProvider requester = null;
	protected Transformer urlFilter = null;
	private String tag = "";
	/**
	 * Taken from the constructor's isApiResultClone argument and passed unchanged as the cache
	 * flag of every executor call.
	 */
	private boolean cacheEnabled = true;
	/**
	 * Fetched from ClientFactory once per instance, when the object is constructed, and then used
	 * for every request.
	 */
	private RequestExecutor dispatcher = ClientFactory.getExecutor();

	public TvApiCall(ParamProvider requester, Class<T> resultClz, Transformer filter, String tag, boolean isApiResultClone) {
		this.requester = requester;
		this.resultClass = resultClz;
		this.urlFilter = filter;
		this.tag = tag;
		this.cacheEnabled = isApiResultClone;
	}

	@Override
	public void fetch(Callback<T> callback, String... pathSegments) {
		TvApiCall.checkCallback(callback);
		dispatch(false, callback, pathSegments);
	}

	@Override
	public void fetchSync(Callback<T> callback, String... pathSegments) {
		TvApiCall.checkCallback(callback);
		dispatch(true, callback, pathSegments);
	}
	
	private static void checkCallback(Callback callback) {
        // Fails fast on the calling thread, because every listener path ends in
        // callback.onSuccess or callback.onException without a null check.
        if (null == callback) throw new NullPointerException("A callback is needed for TVApi");
    }
	
	private void dispatch(boolean is_sync, Callback<T> callback, String... pathSegments) {
		// The url returned by join also becomes the listener's starting url and log tag.
		final String url = this.requester.join(pathSegments);
		RequestListener requestListener = createListener(callback, url);
		if (is_sync) {
			dispatcher.executeSync(url, requester.getItems(), requestListener, cacheEnabled, this.tag);
		} else {
			dispatcher.executeAsync(url, requester.getItems(), requestListener, cacheEnabled, this.tag);
		}
	}
	
	@Override
	public void fetchWith(Callback<T> callback, RequestLogger logger, String... pathSegments) {
		TvApiCall.checkCallback(callback);
		dispatch(false, callback, logger, pathSegments);
	}

	@Override
	public void fetchSyncWith(Callback<T> callback, RequestLogger logger, String... pathSegments) {
		TvApiCall.checkCallback(callback);
		dispatch(true, callback, logger, pathSegments);
	}
	
	private void dispatch(boolean is_sync, Callback<T> callback, RequestLogger logger, String... pathSegments) {
		final String url = this.requester.join(pathSegments);
		RequestListener requestListener = createListener(callback, url);
		// The list is built fresh on each call, so the requester's own item list is never
		// modified; requester items come first and logger entries follow. A null or empty item
		// list and a null or empty logger are skipped.
		List params = new LinkedList();
		if(this.requester.getItems() != null && this.requester.getItems().size() > 0) {
			params.addAll(this.requester.getItems());
		}
		if(logger != null && logger.getEntries().size() > 0) {
			params.addAll(logger.getEntries());
		}
		if (is_sync) {
			dispatcher.executeSync(url, params, requestListener, cacheEnabled, this.tag);
		} else {
			dispatcher.executeAsync(url, params, requestListener, cacheEnabled, this.tag);
		}
	}

	/**
	 * Binds the whole response body to resultClass through fastjson; the listener then checks the
	 * runtime class of what comes back.
	 */
	protected final ApiResult parseResult(String jsonData) throws Exception {
		T result = JSON.parseObject(jsonData, this.resultClass);
		return result;
	}

	/**
	 * The tag parameter receives the joined url. The listener keeps its own url and logTag, which
	 * transformUrl may replace before the request is sent.
	 */
	protected RequestListener createListener(final Callback<T> callback, final String tag) {
		return new RequestListener() {
			private String url = tag;
			private String logTag = currentTimestamp() + "-" + tag;

			@SuppressWarnings("unchecked")
			@Override
			public final void onSuccess(String jsonData, String mainUrl, List<Integer> hostTimeArr) {
				try {
					SystemClock.elapsedRealtime();
					JSONObject jsonObject = JSON.parseObject(jsonData);
					String errorCode = null;
					String msg = null;
					if (jsonObject != null) {
						errorCode = jsonObject.getString("code");
						msg = jsonObject.getString("msg");
					}
					SystemClock.elapsedRealtime();
					
					// A body that is not a JSON object, or one with no "code" or an empty "code",
					// is reported as a parse error with code "-100".
					if (errorCode == null || errorCode.equals("")) {
						onParseError(mainUrl, jsonData, hostTimeArr);
						return;
					}

					if (errorCode.equals("N000000")) {
						long parseResultStartTime = SystemClock.elapsedRealtime();
						ApiResult apiResult = parseResult(jsonData); // result即为请求到的结果类
						long parseResultEndTime = SystemClock.elapsedRealtime();

						// Only an exact class match reaches onSuccess; if parsing yields another
						// class, neither callback method runs. A null result throws here and is
						// reported through the catch as a parse error.
						if (apiResult.getClass() == resultClass) {
							recordLog(true, this.logTag, currentTimestamp() + "-" + jsonData);
							apiResult.setRequestTimes(hostTimeArr);
							// Both readings come from elapsedRealtime, so the difference is in
							// milliseconds and is narrowed to an int.
							int parseTime = (int)(parseResultEndTime - parseResultStartTime);
							apiResult.setParseTime(parseTime);
							callback.onSuccess((T) apiResult);
						}

					} else {
						// The server's own msg and code are passed through. The source joins the
						// url and the raw body with a newline.
						ApiException e = new ApiException(msg, errorCode, mainUrl, url);
						e.setSource(url + "\n" + jsonData);
						e.setTimings(hostTimeArr);
						
						ApiException.noOp();
						reportError(e, jsonData);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onParseError(mainUrl, jsonData, hostTimeArr);
				}
			}
			
			private void onParseError(String mainUrl, String jsonData, List<Integer> hostTimeArr) {
				// Always uses code "-100" and the JSONException class name, whatever the actual
				// cause was.
				ApiException e = new ApiException("", "-100", mainUrl, url, JSONException.class.toString());
				e.setSource(url + "\n" + jsonData + "\n");
				
				ApiException.noOp();
				e.setTimings(hostTimeArr);
				reportError(e, jsonData);
			}

			@Override
			public final void onError(Exception exception, String mainUrl, String jsonData, List<Integer> hostTimeArr) {
				ApiException e ;
				if (exception != null) {
					TvApi.getInstance();
					e = new ApiException("", "", mainUrl, url, exception.getClass().toString());
					e.setSource(url + "\n" + exception.getMessage());
				} else {
					e = new ApiException("", "", mainUrl, url, "");
					e.setSource(url + "\n");
				}
				e.setTimings(hostTimeArr);
				reportError(e, jsonData);
			}
			
			// Every failure path ends here: the stack trace is printed, the failure is logged, and
			// then the callback is notified.
			private void reportError(ApiException e, String jsonData) {
				e.printStackTrace();
				recordLog(false, this.logTag, currentTimestamp() + "-" + jsonData);
				callback.onException(e);
			}

			@Override
			public final String transformUrl(String url) {
				// When a filter is set, later error sources and log tags use the transformed url.
				// Without a filter, the url passes through unchanged.
				if (null != urlFilter) {
					url = urlFilter.transform(url);
					this.url = url;
					this.logTag = currentTimestamp() + "-" + this.url;
				}
				return url;
			}

			@Override
			public final List<String> transformHeaders(List<String> headers) {
				if (null != urlFilter) {
					headers = urlFilter.transformAll(headers);
				}
				return headers;
			}
			
		};
	}
	
	/**
	 * Acts only when TvApi logging is enabled. It handles every failure, but a success only when
	 * the tag contains devRegister, pushAlbumAction or playCheck. In each of those cases the body
	 * only obtains LogWriter.getInstance(), and tag and response are not handed to it.
	 */
	protected static void recordLog(boolean is_success, String tag, String response) {
		if(TvApi.getInstance().isLogEnabled()) {
			if(is_success && tag != null && 
					(tag.contains("devRegister") || tag.contains("pushAlbumAction") || tag.contains("playCheck"))) {
				LogWriter.getInstance();
			} else {
				if(!is_success) {
					LogWriter.getInstance();
				}
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	protected static String currentTimestamp() {
		Date dat = new Date();
		// A new formatter is created on each call, so no SimpleDateFormat instance is shared
		// between threads. Milliseconds follow the seconds after a colon.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		return format.format(dat);
	}
}
