/*
 * Takes the ApiCaller's callbacks for one request that VrsPushRequest built, turns the raw JSON
 * into a result or an ApiException, records it through the owner's addLog and passes it to the
 * IVrsCallback. A response takes one of three routes: the keepalive endpoint, code "A00000", which
 * is parsed into the owner's result class, and any other code, which is a failure. Exceptions
 * thrown while handling are reported with code "-100". onCalling lets the owner's scene data
 * rewrite the URL, and the rewritten URL then goes into error details and the log tag.
 */
package com.velreren.tvapi.vrs.core;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.fetch.SignUtils;
import com.velreren.tvapi.vrs.model.Vid;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class VrsResultHandler implements ISceneActionData {

    private VrsPushRequest owner;
	private String requestUrl;
	private String currentUrl;
	private IVrsCallback callback;
	/**
	 * Holds a timestamp plus the URL and is passed to addLog as apiUrl; onCalling rebuilds it when
	 * the URL is rewritten.
	 */
	private String logTag = "";

	VrsResultHandler(VrsPushRequest pushApi, String requestUrl, IVrsCallback callback) {
		this.owner = pushApi;
		this.requestUrl = requestUrl;
		this.callback = callback;
		this.currentUrl = this.requestUrl;
		this.logTag = new StringBuilder().append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date())).append("-").append(this.requestUrl).toString();
	}

	@Override
	public final void onSuccess(String jsonStr, String url, List<Integer> requestTimes) {
		try {
		    // Parse time is measured from here to parseTime and stored on the result or exception.
		    long startTime = SystemClock.elapsedRealtime();
			// A null or empty body counts as a success with a null result, so callbacks must
			// accept null.
			if ((jsonStr == null) || (jsonStr.isEmpty())) {
				this.owner.addLog(true, this.logTag, new StringBuilder().append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date())).append("-").append(jsonStr).toString());
				this.callback.onSuccess(null);
				return;
			}
			
			JSONObject jsonObj = JSON.parseObject(jsonStr);
			String code = null;
			String msg = null;
			// If the body parses to null, code and msg stay null and the response falls through to
			// the failure branch.
			if (jsonObj != null) {
			    code = jsonObj.getString("code");
			    msg = jsonObj.getString("msg");
		    }
			// The keepalive endpoint is handled before the "A00000" check, so it reaches the
			// callback whatever its code; its data is also stored in SignUtils.
			if (this.requestUrl.contains("secure_check_vip.action")) {
                ApiResultKeepaliveInterval result = new ApiResultKeepaliveInterval();
			    result.code = code;
			    result.sign = jsonObj.getString("sign");
			    //保存授权URL保活数据
				SignUtils.secureCheckData = jsonObj.getString("data");
				// Takes the value from the first "&"-separated segment that contains "agenttype"
				// and has exactly one "=": "x=1&agenttype=28&y=2" gives "28". Otherwise it stays
				// "".
				String agenttype = "";
				if (requestUrl != null && !requestUrl.isEmpty()) {
					String[] tmpStr = requestUrl.split("&");
					if (tmpStr != null && tmpStr.length > 0) {
						for (String str : tmpStr) {
							if (str.contains("agenttype")) {
								String[] tmpArr = str.split("=");
								if (tmpArr != null && tmpArr.length == 2) {
									agenttype = tmpArr[1];
									break;
								}
							}
						}
					}
				}
				result.agenttype = agenttype;
				long parseTime = SystemClock.elapsedRealtime();
				// Only "Q00305" clears the send-alive flag; any other code leaves the result's
				// default.
				if(result.code!=null&&result.code.equals("Q00305")){
				    result.setSendAliveFlag(false);
				}
                result.setRequestTimes(requestTimes);
                result.setParseTime((int) (parseTime - startTime));
				this.callback.onSuccess(result);
				return;
			} 
		
			if ((code != null) && (code.equals("A00000"))) {
				ApiResult result = this.owner.parseResult(jsonStr);
				long parseTime = SystemClock.elapsedRealtime();
				// The exact class is compared, and a mismatch is reported with the "A00000" code
				// and the parse time.
				if(!(result.getClass() == this.owner.resultClass)){
					ApiException e = new ApiException(msg, code, url, this.currentUrl);
					String detailMsg = this.currentUrl+"\n"+jsonStr;
                    e.setSource(detailMsg);
					e.setTimings(requestTimes);
                    e.setParseTime((int) (parseTime - startTime));
					notifyFailure(e, jsonStr);
					return;
				}
				// For "/tmts/" URLs the result is cast to ApiResultM3u8, so resultClass must be
				// that type; otherwise the cast throws and the catch block reports "-100".
				if (this.requestUrl.contains("/tmts/")) {
                    ApiResultM3u8 m3u8Result = (ApiResultM3u8) result;
                    if (m3u8Result != null && m3u8Result.data != null) {
                        VrsAuthFilter.getInstance();
                        VrsAuthFilter.getDefaultCode();
                        // The src parameter goes on the top-level m3utx and on each vid whose
                        // m3utx is non-empty.
                        m3u8Result.data.m3utx = VrsPushRequest.addSrcParam(this.owner, this.owner.sourceKey, m3u8Result.data.m3utx);
                        if(m3u8Result.data.vidl != null && m3u8Result.data.vidl.size() > 0){
                            for(Vid vid:m3u8Result.data.vidl){
                                if(vid.m3utx != null && !vid.m3utx.equals("")){
                                    VrsAuthFilter.getInstance();
                                    VrsAuthFilter.getDefaultCode();
                                    vid.m3utx = VrsPushRequest.addSrcParam(this.owner, this.owner.sourceKey, vid.m3utx);
                                }
                            }
                        }
                    }
                    this.owner.addLog(true, this.logTag, new StringBuilder().append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date())).append("-").append(jsonStr).toString());
					// result and m3u8Result are the same object, so the timings set here reach the
					// callback.
					result.setRequestTimes(requestTimes);
					result.setParseTime((int) (parseTime - startTime));
					this.callback.onSuccess(m3u8Result);
				} else {
					this.owner.addLog(true, this.logTag, new StringBuilder().append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date())).append("-").append(jsonStr).toString());
                    result.setRequestTimes(requestTimes);
                    result.setParseTime((int) (parseTime - startTime));
					this.callback.onSuccess(result);
				}
			} else {
				// Covers every code other than "A00000", including null; unlike the class-mismatch
				// path, no parse time is set.
				ApiException e = new ApiException(msg, code, url, this.currentUrl);
				String detailMsg = this.currentUrl+"\n"+jsonStr;
                e.setSource(detailMsg);
				e.setTimings(requestTimes);
				notifyFailure(e, jsonStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Uses code "-100" and the exception's class name; request timings are not attached
			// here.
			ApiException e2 = new ApiException("", "-100", url, this.currentUrl, e.getClass().toString());
			String detailMsg = this.currentUrl+"\n"+e.getMessage();
            e2.setSource(detailMsg);
			notifyFailure(e2, jsonStr);
		}
	}

	@Override
	public final void onException(Exception e, String url, String jsonStr, List<Integer> requestTimes) {
		// A null exception is ignored, and the callback is then never called for this response.
		if (e != null) {
	        ApiException e2 = new ApiException("", "", url, this.currentUrl, e.getClass().toString());
	        String detailMsg = this.currentUrl+"\n"+e.getMessage();
            e2.setSource(detailMsg);
	        e2.setTimings(requestTimes);
			notifyFailure(e2, jsonStr);
		}
	}

	/**
	 * 通知失败回调
	 */
	private void notifyFailure(ApiException e, String jsonStr) {
		// A failure is always recorded when logging is enabled, because addLog records every call
		// with isSuccess false.
		this.owner.addLog(false, this.logTag, new StringBuilder().append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date())).append("-").append(jsonStr).toString());
		this.callback.onException(e);
	}

	@Override
	public final String onCalling(String url) {
		if(this.owner.sceneData != null){
			// The scene data's returned URL replaces currentUrl and is also what the caller goes
			// on to use.
			this.currentUrl = this.owner.sceneData.onCalling(url);
			this.logTag = new StringBuilder().append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date())).append("-").append(this.currentUrl).toString();
			return this.currentUrl;
		}
		return url;
	}

	@Override
	public final List<String> onHeader(List<String> url) {
		if(this.owner.sceneData != null){
			// Without scene data the header list is returned unchanged.
			return this.owner.sceneData.onHeader(url);
		}
		return url;
	}
}
