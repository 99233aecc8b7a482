/*
 * Rewrites outgoing request URLs and header lists so that they carry the current apiKey and
 * authId. When either value is empty or still a placeholder, transform first runs
 * TvApi.deviceCheck synchronously, and its callback stores the returned values here, in TvApi's
 * properties and in AuthIdFilter. URLs containing "data2.itv" then have "<APIKEY>" and "<AUTHID>"
 * replaced. The header builders and transformAll produce "name:value" strings from the same
 * fields, and transform and transformAll lock this instance.
 */
package com.velreren.tvapi.tv2;

import com.velreren.common.ApiUtils;
import com.velreren.tvapi.log.ApiLogger;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.vrs.fetch.AuthIdFilter;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiInitializer;
import com.velreren.video.api.Callback;
import com.velreren.video.api.Transformer;

import java.util.LinkedList;
import java.util.List;

/**
 * 此类用来过滤API接口的调用：当鉴权信息缺失时，会先发出鉴权接口，获取apiKey与authId；
 * 并替换data2服务请求地址中的APIKEY/AUTHID占位符。
 * 
 */
public final class ApiFilter implements Transformer {

	/**
	 * Shared instance that TvApi's request providers read apiKey and authId from when they build
	 * URLs and headers.
	 */
	private static final ApiFilter instance = new ApiFilter();

	public ApiFilter() {
		ApiInitializer.init();
	}

	/**
	 * Placeholder values mean "not yet obtained"; transform treats a placeholder or empty value as
	 * missing and starts a device check.
	 */
	private String apikey = "<APIKEY>";
	private String authid = "<AUTHID>";
	/**
	 * Starts at -1, is raised by updateHide and is only written to the log in transform.
	 */
	private int filterVersion = -1;

	public static ApiFilter instance() {
		return instance;
	}
    
    
	/**
	 * Does nothing; the device-check success callback calls it after storing the new values.
	 */
	public static void init() {}

	/**
	 * 开始过滤调用
	 * 
	 * @param src
	 *            待过滤的调用
	 * @return 过滤后的调用
	 */
	@Override
	public final synchronized String transform(final String src) {
		// Logs each URL together with the current filterVersion before any change is made.
		ApiLogger.log("ApiFilter",
				new StringBuilder("filter-onCalling-").append(src).append("-")
						.append(this.filterVersion).toString());

		// 检查此时是否需要进行过滤
		if (src.contains("devRegister")) {
			TvApi.getProperty();
			return src; // 不处理鉴权接口
		}
		// 鉴权信息缺失时先发起设备鉴权
		if (!src.contains("devRegister") && (ApiUtils.isEmpty(new String[]{this.apikey}) || ApiUtils.isEmpty(new String[]{this.authid})
				|| this.apikey.equals("<APIKEY>")
				|| this.authid.equals("<AUTHID>"))) {
			ApiLogger.log("ApiFilter", "filter-devCheck");
			// Runs while this instance's lock is held, so a concurrent transform or transformAll
			// call waits; the substitutions below use whatever apikey and authid hold once
			// fetchSync returns.
			TvApi.deviceCheck.fetchSync(
					new Callback<ApiResultDeviceCheck>() {

						@Override
						public final void onException(ApiException exception) {
							// On failure both values go back to placeholders, so the next call
							// retries the check; meanwhile "<APIKEY>" is replaced by "<APIKEY>",
							// leaving the URL unchanged.
							ApiFilter.this.resetApiKey();
							ApiFilter.this.resetAuthId();
						}

						@Override
						public final void onSuccess(ApiResultDeviceCheck dev) {
							// A null result or null data leaves the stored values as they were.
							if (dev == null || dev.data == null) {
								return;
							}
							// The same apiKey and authId are copied to this filter, TvApi's
							// properties and AuthIdFilter, so every URL builder and header builder
							// sees one pair.
							ApiFilter.this.setApiKey(dev.data.apiKey);
							ApiFilter.this.setAuthId(dev.data.authId);
							ApiFilter.init();
							TvApi.getProperty().setAuthId(dev.data.authId);
							AuthIdFilter.getInstance().setAuthId(
			                        dev.data.authId);
							TvApi.getProperty();
                            TvApi.getProperty().setApiKey(dev.data.apiKey);
						}
					});
		}
		// The apiKey is replaced first and then the authId; each step leaves URLs outside data2
		// untouched.
		String tmp = src;

        // resolve API-Key when necessary
        tmp = this.resolveApiKeyWith(tmp);
        // resolve Auth-ID for data API
        tmp = this.resolveAuthIdWith(tmp);
		return tmp;
	}

	/**
	 * Only non-empty URLs containing "data2.itv" are rewritten, and String.replace swaps every
	 * occurrence; for example ".../data2.itv/x/<APIKEY>/y" becomes ".../data2.itv/x/KEY/y" when
	 * apikey is "KEY".
	 */
	private String resolveApiKeyWith(final String src) {
		// 非data2服务的接口，不进行本地替换
		if (!ApiUtils.isEmpty(new String[]{src}) && src.contains("data2.itv")) {
			String ret = src;
			if (src.contains("<APIKEY>")) {
				ret = src.replace("<APIKEY>", this.apikey);
				ApiLogger.log("ApiFilter",
						new StringBuilder("replace url is ").append(src)
								.toString());
			}
			return ret;
		}
		return src;
	}

	private String resolveAuthIdWith(final String src) {
		// 非data2服务的接口，不进行本地替换
		if (!ApiUtils.isEmpty(new String[]{src}) && src.contains("data2.itv")) {
			String ret = src;
			if (src.contains("<AUTHID>")) {
				ret = src.replace("<AUTHID>", this.authid);
				ApiLogger.log("ApiFilter",
						new StringBuilder("replace url is ").append(src)
								.toString());
			}
			return ret;
		}
		return src;
	}

	/**
	 * Reports TvApi's debug-mode flag.
	 */
	public static boolean isEnabled() {
		return TvApi.isDebugMode();
	}

	/**
	 * 默认信息：qyid、apiKey、apkVer
	 */
	public final List<String> buildHeaders() {
		// Each header is a "name:value" string; the apiKey header takes the raw field, so a null
		// key gives "apiKey:null".
		List<String> headers = new LinkedList<String>();
		headers.add(new StringBuilder("qyid:").append(TvApi.getProperty().getQyid())
				.toString());
		headers.add(new StringBuilder("apiKey:").append(this.apikey).toString());
		headers.add(new StringBuilder("apkVer:").append(
				TvApi.getProperty().getApkVersion()).toString());
		return headers;
	}

	/**
	 * 与默认信息相同：qyid、apiKey、apkVer
	 */
	public final List<String> buildHeadersWithAuth() {
		// Yields the same three headers as buildHeaders; only AuthIdFullProvider uses it.
		List<String> headers = new LinkedList<String>();
		headers.add(new StringBuilder("qyid:").append(TvApi.getProperty().getQyid())
				.toString());
		headers.add(new StringBuilder("apiKey:").append(this.apikey).toString());
		headers.add(new StringBuilder("apkVer:").append(
				TvApi.getProperty().getApkVersion()).toString());
		TvApi.getProperty();
		return headers;
	}

	/**
	 * 设备信息：qyid、ov、apkVer
	 */
	public static List<String> buildDeviceHeaders() {
		// Static and without apiKey, because ApiKeyProvider sends these headers with the device
		// check that obtains the key.
		List<String> headers = new LinkedList<String>();
		headers.add(new StringBuilder("qyid:").append(TvApi.getProperty().getQyid())
				.toString());
		headers.add(new StringBuilder("ov:").append(TvApi.getProperty().getOsVersion())
				.toString());
		headers.add(new StringBuilder("apkVer:").append(
				TvApi.getProperty().getApkVersion()).toString());
		return headers;
	}

	/**
	 * 默认信息加 ov
	 */
	public final List<String> buildOvHeaders() {
		// The default headers with ov added between apiKey and apkVer.
		List<String> headers = new LinkedList<String>();
		headers.add(new StringBuilder("qyid:").append(TvApi.getProperty().getQyid())
				.toString());
		headers.add(new StringBuilder("apiKey:").append(this.apikey).toString());
		headers.add(new StringBuilder("ov:").append(TvApi.getProperty().getOsVersion())
				.toString());
		headers.add(new StringBuilder("apkVer:").append(
				TvApi.getProperty().getApkVersion()).toString());
		return headers;
	}

	@Override
	public final synchronized List<String> transformAll(List<String> headers) {
		// replace an empty or placeholder apiKey header with the current apiKey
		if (headers != null) {
			// Only the first header equal to "apiKey:" or "apiKey:<APIKEY>" is replaced; it is
			// removed and the new one appended, so it moves to the end, and the list must be
			// mutable. A null list is returned as null.
			for (int i = 0; i < headers.size(); i++) {
				if (headers.get(i).equals("apiKey:")
						|| headers.get(i).equals("apiKey:<APIKEY>")) {
					headers.remove(i);
					headers.add("apiKey:" + this.apikey);
					break;
				}
			}
			return headers;
		} else {
			return headers;
		}
	}

    public final void setApiKey(final String apikey) {
        this.apikey = apikey;
    }

	public final String getApiKey() {
		// Returns the placeholder whenever ApiUtils.isEmpty reports the key empty, so URL builders
		// never insert an empty segment and transform can substitute it later.
		if (ApiUtils.isEmpty(new String[] { this.apikey })) {
			return "<APIKEY>";
		} else {
			return this.apikey;
		}
	}

    /**
     * Called when the device check fails, so the next transform call retries it.
     */
    public final void resetApiKey() {
        this.apikey = "<APIKEY>";
    }

    public final void setAuthId(final String authid) {
        this.authid = authid;
    }

    public final String getAuthId() {
        // Same rule as getApiKey: an empty authId comes back as "<AUTHID>" for later substitution.
        if (ApiUtils.isEmpty(new String[] { this.authid })) {
			return "<AUTHID>";
		} else {
			return this.authid;
		}
    }

    /** A new device check result (apiKey, authId, hide) starts a new filter version. */
    public static synchronized void updateHide() {
        // Changes the shared instance's counter, which appears only in transform's log line.
        instance.filterVersion++;
    }

    /**
     * Called with resetApiKey when the device check fails.
     */
    public final void resetAuthId() {
        this.authid = "<AUTHID>";
    }

}
