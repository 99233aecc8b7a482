/*
 * Sends one kind of API request and turns its JSON reply into a typed result for a callback. Each
 * call builds the URL from the UrlBuilder and the params, wraps the callback in an
 * ISceneActionData adapter, and hands the URL, headers and adapter to the ApiCaller, either
 * blocking or not. The ApiCaller then drives the adapter. onCalling and onHeader pass through the
 * filter given to the constructor. onSuccess and onException read the outcome, deliver a parsed
 * result or an ApiException to the callback, and record it in the TVApi record log.
 */
package com.velreren.tvapi.tv2;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.TVApiHeader;
import com.velreren.tvapi.feedback.TvApiFactory;
import com.velreren.tvapi.log.TVApiRecordLog;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.IApiCallback;
import com.velreren.video.api.UrlBuilder;
import com.velreren.video.api.caller.ApiCaller;
import com.velreren.video.api.caller.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * A request server for TVApi.
 * used for make request and parse to a response by fastjson.
 * 
 * the callback with exception contains request api url.
 * 
 *
 * @param <T>
 */
public class ApiRequest<T extends ApiResult> implements ITVApiServer<T>{

	/**
	 * This is the target type for fastjson. A parsed result reaches the callback only when its
	 * runtime class is exactly this.
	 */
	protected Class<T> responseClass = null;

	private UrlBuilder requestBuilder = null;

	/**
	 * The adapter consults this filter to rewrite URLs and headers; when it is null, both pass
	 * through unchanged.
	 */
	protected ISceneActionData actionData = null;
	
	private ApiCaller dispatcher = null;
	
	private String tag = "";
	
	private boolean useCache = true;
	/**
     * 
     * @param requestBuilder builder for requests.
     * @param responseClass transfer the json to this type by fastjson.
     * @param actionData filter for api
     * @param tag passed to the dispatcher with each request.
     * @param useCache passed to the dispatcher with each request.
     */
	public ApiRequest(final UrlBuilder requestBuilder
								, final Class<T> responseClass
								, final ISceneActionData actionData
								, final String tag
								, final boolean useCache) {
		super();
		
		this.requestBuilder = requestBuilder;
		this.responseClass = responseClass;
		this.actionData = actionData;
		
		this.tag = tag;
		this.useCache = useCache;
		dispatcher = LoggerFactory.getDefault();
	}
	
	@Override
	public void call(final IApiCallback<T> callback , String... params) {
		
		// A null callback fails with NullPointerException before any URL is built or any request
		// is sent.
		checkCallback(callback);
		doCall(false, callback, params);
	}
	
	@Override
	public void callSync(IApiCallback<T> callback, String... params) {

		checkCallback(callback);
		doCall(true, callback, params);
	}
	@Override
	public void call(IApiCallback<T> callback, TVApiHeader header,String... params) {
		checkCallback(callback);
		doCallWithHeader(false, callback, header, params);
	}
	@Override
	public void callSync(IApiCallback<T> callback, TVApiHeader header,String... params) {
		checkCallback(callback);
		doCallWithHeader(true, callback, header, params);
	}
	
	private static void checkCallback(final IApiCallback<?> callback){
		
		if (callback == null) {
			throw new NullPointerException("A callback is needed for TVApi");
		}
	}
	
	private void doCall(final boolean isSync, final IApiCallback<T> callback, final String... params) {
		
		final String url = requestBuilder.build(params);
		final ISceneActionData actionData = createSceneData(callback, url);
		
		if(isSync){
			dispatcher.callSync(url, requestBuilder.header(), actionData, useCache, tag);
		}else{
			dispatcher.callAsync(url, requestBuilder.header(), actionData, useCache, tag);
		}
		
	}
	/**
	 * The builder's headers come first, then the extra header's. Either source is skipped when
	 * null or empty, but a non-null header must return a non-null list from getHeaders().
	 */
	private void doCallWithHeader(final boolean isSync, final IApiCallback<T> callback,TVApiHeader header, final String... params) {
		
		final String url = requestBuilder.build(params);
		final ISceneActionData actionData = createSceneData(callback, url);
		List<String> headers = new LinkedList<String>();
		if(requestBuilder.header()!=null && requestBuilder.header().size()>0){
			headers.addAll(requestBuilder.header());
		}
		if(header!=null && header.getHeaders().size()>0){
			headers.addAll(header.getHeaders());
		}
		
		if(isSync){
			dispatcher.callSync(url, headers, actionData, useCache, tag);
		}else{
			dispatcher.callAsync(url, headers, actionData, useCache, tag);
		}
		
	}
	
	/**
	 * parsing response string to a structured result.the result must inherit from {@link ApiResult}
	 * @param jString
	 * @return
	 * @throws Exception
	 */
	protected final ApiResult parseResult(final String jString)
			throws Exception {

		return JSON.parseObject(jString, responseClass);
	}
	
	/**
	 * Each request gets its own adapter, so requestUrl and logTag belong to that single request.
	 */
	protected ISceneActionData createSceneData(final IApiCallback<T> callback, final String url){
		
		return new ISceneActionData(){
			
			// Starts as the built URL and is replaced by the filtered URL once onCalling runs, so
			// later error reports show the URL that was actually sent.
			private String requestUrl = url;
			
			private String logTag = currentTime() + "-" + url;

			@Override
			public void onSuccess(final String jsonString,final String url
					,final List<Integer> times) {
				
				
				try {
					final long startParse = SystemClock.elapsedRealtime();
					JSONObject jsonObject = JSON.parseObject(jsonString);
					String code = null;
					String msg = null;
					if(jsonObject != null){
						code = jsonObject.getString("code");
						msg = jsonObject.getString("msg");
					}
					final long finishParse = SystemClock.elapsedRealtime();
					
					// A body with no code, or one that parses to null, is reported as a parse
					// error with code -100, even if the JSON itself was readable.
					if(code == null || code.equals("")){
				
						reportParseError(url, jsonString, (int)(finishParse - startParse), times);
					}else if(code.equals("N000000")){//请求成功
						// The parse time stored on the result covers only this typed parse, not
						// the earlier code lookup.
						final long startTime = SystemClock.elapsedRealtime();
						final ApiResult data = parseResult(jsonString);
						final long finishTime = SystemClock.elapsedRealtime();
						// If the result's class differs from responseClass, neither the callback
						// nor the log is called.
						if(data.getClass() == responseClass){
							addRecordLog(true, logTag, currentTime() + "-" + jsonString, code);
							data.setRequestTimes(times);
							data.setParseTime((int)(finishTime - startTime));
							@SuppressWarnings("unchecked")
							T callResult = (T) data;
							callback.onSuccess(callResult);
						}
					}else{
						// Any other code is a server-side failure: its code and msg go into the
						// exception, and the raw body goes into the detail message.
						final ApiException exception = new ApiException(msg, code,url ,requestUrl);
						exception.setDetailMessage(requestUrl + "\n" + jsonString);
						exception.setRequestTimes(times);
						exception.setParseTime((int)(finishParse - startParse));
						reportError(exception,jsonString);
					}
					
				} catch (Exception exception) {
					
					// Besides parse failures, this also catches anything thrown by
					// callback.onSuccess, which then reaches the same callback's onException as a
					// parse error with parse time 0.
					exception.printStackTrace();
					reportParseError(url, jsonString, 0, times);
				}
			}
			
			private void reportParseError(final String url, final String jsonString,final int parseTime,final List<Integer> times){
				
				// -100 marks an unparseable reply, and the JSONException class name fills the slot
				// that onException fills with the thrown exception's class.
				final ApiException exception = new ApiException("", "-100",url , requestUrl, JSONException.class.toString());
				exception.setDetailMessage(requestUrl + "\n" + jsonString + "\n");
				exception.setParseTime(parseTime);
				exception.setRequestTimes(times);
				reportError(exception,jsonString);
			}

			@Override
			public void onException(final Exception exception, final String url
								, final String errorString, final List<Integer> times) {
				
				final ApiException e;
				// A null exception still yields an ApiException, with an empty class name and a
				// detail message holding only the URL.
				if (exception != null) {
					e = new ApiException("", "", url
							, requestUrl, exception.getClass().toString());
					e.setDetailMessage(requestUrl + "\n" + exception.getMessage());
				}else{
					e = new ApiException("", "", url
							, requestUrl , "");
					e.setDetailMessage(requestUrl + "\n");
				}
				e.setRequestTimes(times);
				//添加错误量
				reportError(e,errorString);
			}
			
			private void reportError(final ApiException exception,String errorString){
				
				exception.printStackTrace();
				// The HTTP code is logged when present, and the API code otherwise.
				String code = exception.getHttpCode();
				if(TvApiFactory.isAllEmpty(code))
				    code = exception.getCode();
				addRecordLog(false, logTag, currentTime() + "-" + errorString, code);
				callback.onException(exception);
			}

			@Override
			public String onCalling(String url) {
				
				// This refers to the outer filter field. It also rebuilds logTag, so log records
				// carry the filtered URL.
				if(actionData!=null){
					requestUrl = actionData.onCalling(url);
					logTag = currentTime() + "-" + requestUrl;
					return requestUrl;
				}
				return url;
			}

			@Override
			public List<String> onHeader(List<String> header) {
				
				if(actionData!=null){
					header = actionData.onHeader(header);
					return header;
				}
				return header;
			}
		};
	}
	
	protected static void addRecordLog(final boolean success, String logTag,String responseString,String responseCode){
		
	    // Nothing is recorded unless the property enables it. Failures are always recorded;
	    // successes only when the tag, which contains the URL, names devRegister, pushAlbumAction
	    // or playCheck.
	    if (TVApi.getTVApiProperty().isSendLogRecord()) {

			if (success && logTag != null
					&& (logTag.contains("devRegister") || logTag.contains("pushAlbumAction") || logTag.contains("playCheck"))) {
				TVApiRecordLog
						.addTVApiLogRecordLog(logTag, responseString +" "
								+ responseCode);

			} else if(!success) {
				TVApiRecordLog
						.addTVApiLogRecordLog(logTag, responseString
								+" " + responseCode);
			}
		}
	}
	@SuppressLint("SimpleDateFormat")
	protected static String currentTime(){
		
		// A new formatter is created on each call, so no SimpleDateFormat, which is not
		// thread-safe, is shared between requests. The output has millisecond precision.
		Date date = new Date();
	    SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss:SSS" );
	     
	    return sdf.format(date);
	   
	}
}
