/*
 * Keeps one shared API key and auth id and applies them to outgoing requests as a filter hook.
 * onCalling fills the key and id lazily through a synchronous device check, then swaps the
 * placeholder tokens in matching URLs. onHeader swaps the current key into header lists. Until a
 * check succeeds, both fields hold their placeholder tokens, and a failed check puts the
 * placeholders back, so each later call that is not a registration request tries the check again.
 * The get*Headers methods build "name:value" strings from the current key and TVApi properties.
 */
package com.velreren.tvapi.tv2;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.feedback.TvApiFactory;
import com.velreren.tvapi.log.DebugLog;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.vrs.core.VrsAuthFilter;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.IApiCallback;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * API级的过滤器。
 * 
 *
 */
public final class ApiFilter implements ISceneActionData {

	private static final String TAG = "ApiFilter";

	/**
	 * Single shared instance, so every caller reads and changes the same key and id.
	 */
	private static final ApiFilter INSTANCE = new ApiFilter();

	public static ApiFilter getInstance() {

		return INSTANCE;
	}
	
	public static void init() {
	    
	}

	private String apiKey = "<APIKEY>";

	private String authId = "<AUTHID>";

	private int filterMode = -1;

	/**
	 * Holds the instance lock for the whole method, so a second caller waits while the first runs
	 * its blocking callSync device check.
	 */
	@Override
	public synchronized String onCalling(String url) {

		DebugLog.debug(TAG, "filter-onCalling-" + url + "-" + filterMode);

		// fetch apiKey and authId by a device check unless this is the registration request
		if(!url.contains("devRegister")){
			// An empty value and the untouched placeholder both mean there are no credentials yet.
			if (TvApiFactory.isAllEmpty(apiKey)|| TvApiFactory.isAllEmpty(authId) || apiKey.equals("<APIKEY>") || authId.equals("<AUTHID>")) {
				
				final ApiFilter filter = this;
				DebugLog.debug(TAG, "filter-devCheck");
				TVApi.deviceCheck.callSync(new IApiCallback<ApiResultDeviceCheck>(){
					@Override
					public void onException(ApiException exception) {
						// Restoring the placeholders makes the next non-registration call run the
						// check again.
						filter.resetApiKey();
						filter.resetAuthId();
					}
					@Override
					public void onSuccess(ApiResultDeviceCheck result) {
						// With no body, both fields keep their empty or placeholder values, so the
						// check is retried next time.
						if(result == null || result.data == null){
							return;
						}
						filter.setApiKey(result.data.apiKey);
						filter.setAuthId(result.data.authId);
						
						String hide = result.data.hide;
						ApiFilter.init();
						// Copies the new credentials into the TVApi properties and the VRS filter,
						// so other code reads the same values.
						TVApi.getTVApiProperty().setAuthId(result.data.authId);
						VrsAuthFilter.getInstance().setAuthId(result.data.authId);
						TVApi.getTVApiProperty().setHideString(result.data.hide);
						TVApi.getTVApiProperty().setApiKey(result.data.apiKey);
					}
				});
			}
		}
		
		String result = url;
		// Only URLs containing data2.itv are rewritten. The second replace works on result, so a
		// URL holding both tokens gets both swapped.
		if(!TvApiFactory.isAllEmpty(url)&& url.contains("data2.itv")){
			if(url.contains("<APIKEY>")){
				  result = url.replace("<APIKEY>", apiKey);
				  DebugLog.debug(TAG, "replace url is " + result);
			}
			if(url.contains("<AUTHID>")){
				  result = result.replace("<AUTHID>", authId);
				  DebugLog.debug(TAG, "replace url is " + result);
			}
		}
		
		return result;
	}
	
	public final List<String> getBaseHeaders(){
		final List<String> headers = new LinkedList<String>();
		// device id
		headers.add("qyid" + ":" + TVApi.getTVApiProperty().getPassportDeviceId());
		// device api key
		headers.add("apiKey" + ":" + apiKey);
		// apk version
		headers.add("apkVer" + ":" + TVApi.getTVApiProperty().getVersion());
		return headers;
	}
	
	public final List<String> getOverseaHeaders(){
		final List<String> headers = new LinkedList<String>();
		// device id
		headers.add("qyid" + ":" + TVApi.getTVApiProperty().getPassportDeviceId());
		// device api key
		headers.add("apiKey" + ":" + apiKey);
		// apk version
		headers.add("apkVer" + ":" + TVApi.getTVApiProperty().getVersion());
		if(TVApi.getTVApiProperty().isOpenOverSea()){
			headers.add("oversea" + ":" + TVApi.getTVApiProperty().getHideString());
		}
		return headers;
	}
	
	public static List<String> getOsHeaders(){
		final List<String> headers = new LinkedList<String>();
		// device id
		headers.add("qyid" + ":" + TVApi.getTVApiProperty().getPassportDeviceId());
		// os version
		headers.add("ov" + ":" + TVApi.getTVApiProperty().getOSVersion());
		// apk version
		headers.add("apkVer" + ":" + TVApi.getTVApiProperty().getVersion());
		return headers;
	}
	
	public final List<String> getFullHeaders(){
		final List<String> headers = new LinkedList<String>();
		// device id
		headers.add("qyid" + ":" + TVApi.getTVApiProperty().getPassportDeviceId());
		// device api key
		headers.add("apiKey" + ":" + apiKey);
		// os version
		headers.add("ov" + ":" + TVApi.getTVApiProperty().getOSVersion());
		// apk version
		headers.add("apkVer" + ":" + TVApi.getTVApiProperty().getVersion());
		return headers;
	}
	
	@Override
	public synchronized List<String> onHeader(List<String> headers) {
		
		if(headers != null){
			for (int i = 0; i < headers.size(); i++) {
				
				// Only a blank or placeholder apiKey entry is replaced. The first match is removed
				// and the current key is appended at the end, so the caller's list changes in
				// place and its order shifts.
				if(headers.get(i).equals("apiKey:") || headers.get(i).equals("apiKey:<APIKEY>")){
					headers.remove(i);
					headers.add("apiKey:"+apiKey);
					break;
				}
			}
			return headers;
		}
		return headers;
	}

	public final void setApiKey(String key) {

		apiKey = key;
	}

	public final String getApiKey() {

		// Callers never receive an empty key; they get the placeholder instead.
		if (TvApiFactory.isAllEmpty(apiKey)) {
			return "<APIKEY>";
		}
		return apiKey;
	}

	public final void resetApiKey() {

		apiKey = "<APIKEY>";
	}

	public final void setAuthId(String id) {

		authId = id;
	}

	public final String getAuthId() {

		if (TvApiFactory.isAllEmpty(authId)) {
			return "<AUTHID>";
		}
		return authId;
	}

	public final void resetAuthId() {

		authId = "<AUTHID>";
	}
}
