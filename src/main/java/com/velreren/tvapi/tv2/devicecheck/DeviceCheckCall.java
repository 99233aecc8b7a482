/*
 * Specializes TvApiCall for the device check request, whose successful result carries the apiKey
 * and authId used by later calls. Each fetch variant calls state.refresh(), logs, lets the parent
 * send the request, and then sends a separate server-time request through syncServerTime. The
 * overridden listener parses the body before it checks the code and treats a null result as a
 * parse error. On success it installs the credentials into ApiFilter, TvApi and AuthIdFilter
 * before calling onSuccess. resultClass must be ApiResultDeviceCheck or a subclass of it;
 * otherwise the cast throws and the catch reports a parse error.
 */
package com.velreren.tvapi.tv2.devicecheck;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.log.ApiLogger;
import com.velreren.tvapi.tv2.ApiFilter;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.tv2.TvApiCall;
import com.velreren.tvapi.tv2.constants.ApiPaths;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.format.ApiFormatter;
import com.velreren.tvapi.vrs.fetch.AuthIdFilter;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;
import com.velreren.video.api.Dispatcher;
import com.velreren.video.api.DispatcherFactory;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.ResultListener;
import com.velreren.video.api.Transformer;
import com.velreren.video.api.a.RequestListener;

import java.util.List;

public final class DeviceCheckCall <T extends ApiResult> extends TvApiCall<T> {
	private final DeviceCheckState state = new DeviceCheckState();
	
	public DeviceCheckCall(ParamProvider provider, Class<T> resultClz,
			Transformer filter, String tag) {
		// Passing false sets the executor's cache flag to false for every device check request.
		super(provider, resultClz, filter, tag, false);
	}

	@Override
	public final void fetch(Callback<T> callback, String... pathSegments) {
		this.state.refresh();
		ApiLogger.log("call", "update device check data from net");
		// The server-time request goes out after the parent call returns. In the async variants,
		// it does not wait for the device check response.
		super.fetch(callback, pathSegments);
		syncServerTime();
	}

	@Override
	public final void fetchSync(Callback<T> callback, String... pathSegments) {
		this.state.refresh();
		ApiLogger.log("callSync", "update device check data from net");
		super.fetchSync(callback, pathSegments);
		syncServerTime();
	}

	@Override
	public final void fetchWith(Callback<T> callback, RequestLogger logger, String... pathSegments) {
		this.state.refresh();
		ApiLogger.log("call", "update device check data from net");
		super.fetchWith(callback, logger, pathSegments);
		syncServerTime();
	}

	@Override
	public final void fetchSyncWith(Callback<T> callback, RequestLogger logger, String... pathSegments) {
		this.state.refresh();
		ApiLogger.log("callSync", "update device check data from net");
		super.fetchSyncWith(callback, logger, pathSegments);
		syncServerTime();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final RequestListener createListener(final Callback<T> callback, final String tag) {
		return new RequestListener() {
			private String url = tag;
			private String logTag = currentTimestamp() + "-" + tag;
			
			@Override
			public final void onSuccess(String jsonData, String mainUrl, List<Integer> hostTimeArr) {
				try {
					JSONObject jsonObject = JSON.parseObject(jsonData);
					String errorCode = null;
					String msg = null;
					if (jsonObject != null) {
						errorCode = jsonObject.getString("code");
						msg = jsonObject.getString("msg");
					}
					
					if (errorCode == null || errorCode.equals("")) {
						onParseError(mainUrl, jsonData, hostTimeArr);
						return;
					}

					long parseResultStartTime = SystemClock.elapsedRealtime();
					ApiResult apiResult = parseResult(jsonData); // result即为请求到的结果类
					long parseResultEndTime = SystemClock.elapsedRealtime();
					
					if(apiResult == null) {
						onParseError(mainUrl, jsonData, hostTimeArr);
						return;
					}
					
					// A result whose class differs from resultClass goes to the else branch even
					// with code "N000000", and it is reported as an ApiException carrying that
					// code.
					if (apiResult.getClass() == resultClass && errorCode.equals("N000000")) {
						DeviceCheckState.isExpired();
						ApiResultDeviceCheck result = (ApiResultDeviceCheck) apiResult;
						if (null != result && null != result.data) {
							// Credentials are installed before onSuccess runs, so calls made from
							// the callback already carry the new apiKey and authId.
							ApiFilter.instance().setApiKey(result.data.apiKey);
							ApiFilter.instance().setAuthId(result.data.authId);
							ApiFilter.instance();
							// The hide value is read here and again below, but it is not stored
							// anywhere.
							String hide = result.data.hide;
							ApiFilter.updateHide();
							TvApi.getInstance().setAuthId(result.data.authId);
							AuthIdFilter.getInstance().setAuthId(result.data.authId);
							TvApi.getInstance().setApiKey(result.data.apiKey);
							TvApi.getInstance();
							String hideFlag = result.data.hide;
						}
						// Logging, timings and the callback run even when data is null, so
						// onSuccess can be called without any credentials being installed.
						recordLog(true, logTag, currentTimestamp() + "-" + jsonData);
						apiResult.setRequestTimes(hostTimeArr);
						apiResult.setParseTime((int)(parseResultEndTime - parseResultStartTime));
						callback.onSuccess((T) apiResult);
					} else {
						ApiException e = new ApiException(msg, errorCode, mainUrl, url);
						e.setSource(url + "\n" + jsonData);
						
						ApiException.noOp();
						e.setTimings(hostTimeArr);
						
						reportError(e, jsonData);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onParseError(mainUrl, jsonData, hostTimeArr);
				}
			}
			
			private void onParseError(String mainUrl, String jsonData, List<Integer> hostTimeArr) {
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

			private void reportError(ApiException e, String jsonData) {
				e.printStackTrace();
				// Unlike the parent, every failure also calls DeviceCheckState.isExpired() before
				// logging and notifying the callback.
				DeviceCheckState.isExpired();
				recordLog(false, logTag, currentTimestamp() + "-" + jsonData);
				callback.onException(e);
			}

			@Override
			public final String transformUrl(String s) {
				String newUrl = s;
				if (null != urlFilter) {
					newUrl = urlFilter.transform(s);
					url = newUrl;
					logTag = currentTimestamp() + "-" + url;
				}
				return newUrl;
			}

			@Override
			public final List<String> transformHeaders(List<String> headers) {
				List<String> newHeaders = headers;
				if (null != urlFilter) {
					newHeaders = urlFilter.transformAll(headers);
				}
				return newHeaders;
			}
		};
	}
	
	/**
	 * Sends a request to the formatted server-time path and does not wait for the reply. The "t"
	 * field is read as seconds and stored in milliseconds, so "12" becomes 12000. The local
	 * elapsedRealtime at arrival is stored alongside it. A null body or a non-object body is
	 * ignored, but a missing or non-numeric "t" makes Long.parseLong throw inside onResult.
	 */
	private static void syncServerTime() {
		Dispatcher dispatcher = DispatcherFactory.getDispatcher();
		TvApi.getBaseUrl();
		String url = ApiFormatter.format(ApiPaths.SERVER_TIME_PATH);

		ResultListener stringListener;
		stringListener = new ResultListener() {
			@Override
			public void onResult(String result) {
				if (result != null) {
					JSONObject jsonObject = JSON.parseObject(result);
					if(jsonObject != null) {
						String sysTime = jsonObject.getString("t");
						ApiLogger.log("System Time", sysTime);
						TvApi.getInstance().setServerTime(Long.parseLong(sysTime) * 1000);
						TvApi.getInstance().setServerTimeElapsed(SystemClock.elapsedRealtime());
					}
				}
			}

			@Override
			public void onDone() {

			}
		};
		String tag = "获取服务器时间";
		// The tag string is passed with the request, and onDone does nothing.
		dispatcher.send(url, stringListener, tag);
	}
	
}
