/*
 * Builds a request URL from the UrlProvider, appends the qyid property from TVApi and hands it to
 * the ApiCaller, either blocking or asynchronously, with a fresh VrsResultHandler that parses and
 * reports the response. The handler reads resultClass, sceneData and sourceKey back from this
 * object through package access and calls parseResult, addLog and addSrcParam as helpers. A null
 * callback is rejected before any URL is built.
 */
package com.velreren.tvapi.vrs.core;

import com.alibaba.fastjson.JSON;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.log.TVApiRecordLog;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.type.PlatformType;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.UrlProvider;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.caller.ApiCaller;
import com.velreren.video.api.caller.LoggerFactory;

public final class VrsPushRequest<T extends ApiResult> implements IPushVideoServer<T> {
    private ApiCaller requestManager = LoggerFactory.getDefault();
    private UrlProvider urlBuilder;
    private boolean started;
	private boolean cancelled;
    private String requestTag;
	String sourceKey;
    /**
     * Target type for parseResult; the handler also compares the parsed object's exact class with
     * it, so a subclass instance counts as a failure.
     */
    protected Class<T> resultClass = null;
    /**
     * Optional; when null, the handler leaves the URL and headers as they are in onCalling and
     * onHeader.
     */
    protected ISceneActionData sceneData = null;

    public VrsPushRequest(UrlProvider urlBuilder, ISceneActionData sceneData, Class<T> resultClass, String requestTag) {
        this.urlBuilder = urlBuilder;
        this.started = false;
        this.cancelled = false;
        this.requestTag = requestTag;
        this.sceneData = sceneData;
        this.resultClass = resultClass;
    }

    @Override
	public final void callSync(IVrsCallback<T> callback, PlatformType platformType, String... uuids) {
        checkCallback(callback);

        sendRequest(true, callback, platformType, uuids);
	}

	@Override
	public final void call(IVrsCallback<T> callback, PlatformType platformType, String... uuids) {
        checkCallback(callback);

        sendRequest(false, callback, platformType, uuids);
	}
	
	/**
	 * Throws at the call site so the failure shows before any network work starts.
	 */
	private static void checkCallback(IVrsCallback callback) {
        if (callback == null) {
        	throw new NullPointerException("A callback is needed for TVApi");
        }        
	}

	private void sendRequest(boolean isSync, IVrsCallback<T> callback, PlatformType platformType, String... uuids) {
        String requestUrl = this.urlBuilder.getUrl(platformType, uuids);
        // The separator is always "&", so getUrl must already return a query string: "...?a=1"
        // becomes "...?a=1&qyid=<id>".
        requestUrl = requestUrl+"&"+"qyid"+"="+TVApi.getProperty().getQyid();
    	// A new handler is made for each call, so its URL and log tag belong to that request only.
    	VrsResultHandler resultHandler = new VrsResultHandler(this, requestUrl, callback);
    	if (isSync) {
		    requestManager.callSync(requestUrl, this.urlBuilder.getHeaders(), resultHandler, false, requestTag);
    	} else {
    		requestManager.callAsync(requestUrl, this.urlBuilder.getHeaders(), resultHandler, false, requestTag);
    	}
	}

    /**
     * Parse exceptions reach the handler's catch block, which reports them with code "-100".
     */
    protected final ApiResult parseResult(String jsonStr) throws Exception {
        return JSON.parseObject(jsonStr, resultClass);
    }

    /**
     * 接口打点
     */
    protected static void addLog(boolean isSuccess, String apiUrl, String response) {
        // Failures are always recorded; successes only for URLs that contain one of four
        // fragments. For example, a successful getdetail call is logged and other endpoints are
        // not. The handler passes its timestamped log tag as apiUrl, and the fragment match still
        // works on it.
        if (TVApi.getProperty().isLogEnabled()) {
            if (isSuccess && apiUrl != null && (apiUrl.contains("services/ck.action") || apiUrl.contains("/tmts/") || apiUrl.contains("getdetail") || apiUrl.contains("getalbumrc"))) {
                TVApiRecordLog.addTVApiLogRecordLog(apiUrl, response);
            } else if (!isSuccess) {
                TVApiRecordLog.addTVApiLogRecordLog(apiUrl, response);
            }
        }
    }

    /**
     * Appends the src parameter to an m3u8 address.
     */
    static String addSrcParam(VrsPushRequest request, String sourceKey, String m3uUrl) {
        String result = m3uUrl;
        // A null address is returned unchanged.
        if (m3uUrl != null) {
            // An address ending in "m3u8" has no query yet, so "?" starts one: ".../a.m3u8" gets
            // "?src=...", while ".../a.m3u8?k=v" gets "&src=...".
            if (m3uUrl.endsWith("m3u8")) {
                result = result + "?src=YOUR_SRC_ID";
            } else {
                result = result + "&src=YOUR_SRC_ID";
            }
        }
        return result;
    }

}
