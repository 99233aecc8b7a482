/*
 * Declares the TV API requests as static ApiRequest objects built when the class loads, each
 * pairing a ParamProvider with ApiFilter or with no filter. Each provider builds the URL from a
 * path prefix and the call's parameters and supplies the header list, reading apiKey and authId
 * from ApiFilter's shared instance. The single TvApi instance also holds the properties that the
 * headers and URLs use: context, host, qyid, app version, authId, apiKey and server time.
 * init(Context) fills the app version; registerDevice stores the device values and runs the
 * register request; startTvApi runs an asynchronous device check.
 */
package com.velreren.tvapi.tv2;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.velreren.common.ApiUtils;
import com.velreren.tvapi.format.ApiFormatter;
import com.velreren.tvapi.log.ApiLogger;
import com.velreren.tvapi.type.PlatformType;
import com.velreren.tvapi.vrs.fetch.SignUtils;
import com.velreren.tvapi.tv2.devicecheck.DeviceCheckCall;
import com.velreren.tvapi.tv2.constants.ApiPaths;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.tvapi.tv2.result.ApiResultAlbumList;
import com.velreren.tvapi.tv2.result.ApiResultChannelList;
import com.velreren.tvapi.tv2.result.ApiResultCode;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.tv2.result.ApiResultEpisodeList;
import com.velreren.tvapi.tv2.result.ApiResultHotWords;
import com.velreren.tvapi.tv2.result.ApiResultLet2kb;
import com.velreren.tvapi.tv2.result.ApiResultManInfo;
import com.velreren.tvapi.tv2.result.ApiResultPlayFlag;
import com.velreren.tvapi.tv2.result.ApiResultPushAlbum;
import com.velreren.tvapi.tv2.result.ApiResultSysTime;
import com.velreren.tvapi.tv2.result.ApiResultTabInfo;
import com.velreren.tvapi.tv2.result.ApiResultVrsEpisodeList;
import com.velreren.tvapi.tv2.result.ApiResultVrsTv2TvQId;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;
import com.velreren.video.api.ParamProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The one instance doubles as the property holder returned by getProperty.
 */
public class TvApi extends TvApiBase {

	/**
	 * Declared before the request fields, so it exists before any provider or filter reads
	 * getProperty during class loading.
	 */
	private static final TvApi instance = new TvApi();

	/** 创建基本调用 */
	private static <T extends ApiResult> ApiRequest<T> createRequest(
			String baseUrl, Class<T> respCls, String logMsg, boolean isNoCache) {
		// Pairs an AuthIdKeyProvider (authId URL, default headers) with the shared ApiFilter;
		// isNoCache is passed on to ApiUtils.newRequest unchanged.
		ApiFilter filter = ApiFilter.instance();
		ParamProvider provider = new AuthIdKeyProvider(baseUrl);
		return ApiUtils.newRequest(provider, respCls, filter, logMsg, isNoCache);
	}

	/** 创建设备鉴权调用 */
	private static ApiRequest<ApiResultDeviceCheck> createDeviceRequest(
			String baseUrl, Class<ApiResultDeviceCheck> respCls, String logMsg) {
		// The device check puts the device key and id in the URL and sends device headers without
		// apiKey, and it runs as a DeviceCheckCall.
		ParamProvider provider = new ApiKeyProvider(baseUrl);
		ApiFilter filter = ApiFilter.instance();
		return new DeviceCheckCall<ApiResultDeviceCheck>(provider, respCls, filter, logMsg);
	}

	/** 创建擦除参数调用 */
	private static <T extends ApiResult> ApiRequest<T> createAnonymous(
			String baseUrl, Class<T> respCls, String logMsg) {
		// No filter is passed, so placeholders in these URLs are never replaced, and
		// RawUrlProvider adds no headers.
		ApiFilter filter = null;
		ParamProvider provider = new RawUrlProvider(baseUrl);
		return ApiUtils.newRequest(provider, respCls, filter, logMsg, false);
	}

	/** 创建灰度配置的调用 */
	private static <T extends ApiResult> ApiRequest<T> createGrayRequest(
			String baseUrl, Class<T> respCls, String logMsg) {
		// Gray requests send the ov headers and always pass true for isNoCache.
		ApiFilter filter = ApiFilter.instance();
		ParamProvider provider = new AuthIdOvProvider(baseUrl);
		return ApiUtils.newRequest(provider, respCls, filter, logMsg, true);
	}

	/** 设备鉴权接口 */
	public static final ApiRequest<ApiResultDeviceCheck> deviceCheck = createDeviceRequest(
			ApiPaths.DEVICE_CHECK, ApiResultDeviceCheck.class, "设备鉴权");

	/** 设备注册：注册id、key id、客户端版本 */
	private static final ApiRequest<ApiResultDeviceCheck> deviceRegister;

	/** 专辑详情 */
	public static final ApiRequest<ApiResultAlbum> albumDetail;

	/** 播放鉴权 */
	public static final ApiRequest<ApiResultCode> playCheck;

	/** 灰度测试 */
	public static final ApiRequest<ApiResultDeviceCheck> grayTest;

	/** 按人物搜索 */
	public static final ApiRequest<ApiResultAlbumList> searchPersonAlbums;

	/** 排行榜 */
	public static final ApiRequest<ApiResultAlbumList> topList;

	/** 最新热榜 */
	public static final ApiRequest<ApiResultAlbumList> newestList;

	/** 搜索: keyword, page, page size */
	public static final ApiRequest<ApiResultAlbumList> albumSearch;

	/** VRS ID转QIPU ID */
	public static final ApiRequest<ApiResultVrsTv2TvQId> vrsToQipuId;

	static {
		// 设备鉴权（扩展参数）
		createDeviceRequest(
				ApiPaths.DEVICE_CHECK_EXTENDED, ApiResultDeviceCheck.class, "设备鉴权");
		// 按参数个数选择鉴权地址的设备鉴权
		deviceRegister = ApiUtils.newRequest(
				new VersionedProvider(ApiPaths.DEVICE_CHECK), ApiResultDeviceCheck.class, null,
				"设备鉴权", false);
		// 频道列表
		createRequest(
				ApiPaths.CHANNEL_LIST, ApiResultChannelList.class, "频道列表", true);
		// Passes false for isNoCache, unlike the album list and search requests.
		albumDetail = createRequest(
				ApiPaths.ALBUM_DETAIL, ApiResultAlbum.class, "专辑详情", false);
		// 专辑列表
		createRequest(
				ApiPaths.ALBUM_LIST, ApiResultAlbumList.class, "专辑列表", true);
		// Built directly so that its headers come from buildHeadersWithAuth rather than
		// buildHeaders.
		playCheck = ApiUtils.newRequest(
				new AuthIdFullProvider(ApiPaths.PLAY_AUTH), ApiResultCode.class,
				ApiFilter.instance(), "播放鉴权", false);
		// 搜索
		albumSearch = createRequest(
				ApiPaths.SEARCH, ApiResultAlbumList.class, "搜索", true);
		// 剧集列表
		createRequest(
				ApiPaths.EPISODE_LIST, ApiResultEpisodeList.class, "剧集列表", true);
		// 推片
		ApiUtils.newRequest(
				new ApiKeyFallbackProvider(ApiPaths.PUSH_ALBUM), ApiResultPushAlbum.class,
				ApiFilter.instance(), "推片", false);
		// 推片下使用的剧集列表
		ApiUtils.newRequest(
				new ApiKeyOvProvider(ApiPaths.PUSH_EPISODE_LIST),
				ApiResultVrsEpisodeList.class, ApiFilter.instance(),
				"推片下使用的剧集列表", true);
		// 热词
		createRequest(
				ApiPaths.HOT_WORDS, ApiResultHotWords.class, "热词", false);
		// 推荐词
		createRequest(
				ApiPaths.SUGGEST_WORDS, ApiResultHotWords.class, "推荐词", false);
		// 按人物搜索
		searchPersonAlbums = createRequest(
				ApiPaths.FIGURE_SEARCH, ApiResultAlbumList.class, "按人物搜索", true);
		// 播放地址添加唯一id的标示
		createRequest(
				ApiPaths.PLAY_FLAG, ApiResultPlayFlag.class, "播放地址添加唯一id的标示", false);
		// Uses the gray factory, so its headers carry ov.
		grayTest = createGrayRequest(
				ApiPaths.GRAY_TEST, ApiResultDeviceCheck.class, "灰度测试");
		// 灰度机制
		createGrayRequest(
				ApiPaths.GRAY_CHECK, ApiResultDeviceCheck.class, "灰度测试");
		// Anonymous request: raw URL built from the parameters, no filter and no headers.
		vrsToQipuId = createAnonymous(
				ApiPaths.VRS_TO_QIPU_ID, ApiResultVrsTv2TvQId.class, "VRS ID转 QIPU ID");
		// 排行榜
		topList = createRequest(
				ApiPaths.CHART, ApiResultAlbumList.class, "排行榜", false);
		// 最新热榜
		newestList = createRequest(
				ApiPaths.NEW_HOT, ApiResultAlbumList.class, "最新热榜", false);
		// 系统时间
		createRequest(
				ApiPaths.SYS_TIME, ApiResultSysTime.class, "系统时间", false);
		// 厂商合作查询接口
		createAnonymous(
				ApiPaths.MAN_INFO, ApiResultManInfo.class, "星海厂商合作查询接口");
		// 软键盘关联接口
		createRequest(
				ApiPaths.LET2KB, ApiResultLet2kb.class, "软键盘关联接口", false);
		// 首页TAB接口
		createRequest(
				ApiPaths.TAB_INFO, ApiResultTabInfo.class, "TV首页TAB接口", false);
	}

	/** 设备鉴权地址，附带设备头信息 */
	static final class ApiKeyProvider implements ParamProvider {

		private String prefix;

		public ApiKeyProvider(String pf) {
			this.prefix = pf;
		}

		@Override
		public final String join(String... params) {
			// With valid parameters they follow the device key and device id taken from TvApiBase;
			// otherwise the URL holds only those two values.
			if (TvApiBase.isValidParams(params)) {
				return TvApiBase.buildUrl(this.prefix, getDeviceKey(),
						getDeviceId(), params);
			} else {
				return TvApiBase.buildUrl(this.prefix, getDeviceKey(),
						getDeviceId());
			}
		}

		@Override
		public final List<String> getItems() {
			ApiFilter.instance();
			// Device headers: qyid, ov and apkVer, without apiKey.
			return ApiFilter.buildDeviceHeaders();
		}

	}

	/** 带 authId 的地址与默认头信息 */
	static final class AuthIdKeyProvider implements ParamProvider {

		private String prefix;

		public AuthIdKeyProvider(String pf) {
			this.prefix = pf;
		}

		@Override
		public final String join(String... params) {
			if (TvApiBase.isValidParams(params)) {
				// getAuthId gives "<AUTHID>" while no authId is known, which ApiFilter.transform
				// replaces in data2 URLs after its device check.
				return TvApiBase.buildUrlWithId(this.prefix, ApiFilter
						.instance().getAuthId(), params);
			} else {
				return TvApiBase.buildUrlWithId(this.prefix, ApiFilter
						.instance().getAuthId());
			}
		}

		@Override
		public final List<String> getItems() {
			return ApiFilter.instance().buildHeaders();
		}

	}

	/** 带 apiKey 的地址与默认头信息 */
	static final class ApiKeyOvProvider implements ParamProvider {

		private String prefix;

		public ApiKeyOvProvider(String pf) {
			this.prefix = pf;
		}

		@Override
		public final String join(String... params) {
			if (TvApiBase.isValidParams(params)) {
				// Builds the URL with the apiKey (or its placeholder) and "0", and despite the
				// class name it sends the default headers without ov.
				return TvApiBase.buildUrl(this.prefix, ApiFilter
						.instance().getApiKey(), "0", params);
			} else {
				return TvApiBase.buildUrl(this.prefix, ApiFilter
						.instance().getApiKey(), "0");
			}
		}

		@Override
		public final List<String> getItems() {
			return ApiFilter.instance().buildHeaders();
		}

	}

	/** 推片地址（带 apiKey）与默认头信息 */
	static final class ApiKeyFallbackProvider implements ParamProvider {

		private String prefix;

		public ApiKeyFallbackProvider(String pf) {
			this.prefix = pf;
		}

		@Override
		public final String join(String... params) {
			if (TvApiBase.isValidParams(params)) {
				// Same inputs as ApiKeyOvProvider but built through buildPushUrl.
				return TvApiBase.buildPushUrl(this.prefix, ApiFilter
						.instance().getApiKey(), "0", params);
			} else {
				return TvApiBase.buildPushUrl(this.prefix, ApiFilter
						.instance().getApiKey(), "0");
			}
		}

		@Override
		public final List<String> getItems() {
			return ApiFilter.instance().buildHeaders();
		}

	}

	/** 带 authId 的地址，使用 buildHeadersWithAuth 头信息 */
	static final class AuthIdFullProvider implements ParamProvider {

		private String prefix;

		public AuthIdFullProvider(String pf) {
			this.prefix = pf;
		}

		@Override
		public final String join(String... params) {
			if (TvApiBase.isValidParams(params)) {
				return TvApiBase.buildUrlWithId(this.prefix, ApiFilter
						.instance().getAuthId(), params);
			} else {
				return TvApiBase.buildUrlWithId(this.prefix, ApiFilter
						.instance().getAuthId());
			}
		}

		@Override
		public final List<String> getItems() {
			// Sends the three buildHeadersWithAuth headers.
			return ApiFilter.instance().buildHeadersWithAuth();
		}

	}

	/** 带 authId 的地址，头信息包含 ov */
	static final class AuthIdOvProvider implements ParamProvider {

		private String prefix;

		public AuthIdOvProvider(String pf) {
			this.prefix = pf;
		}

		@Override
		public final String join(String... params) {
			if (TvApiBase.isValidParams(params)) {
				return TvApiBase.buildUrlWithId(this.prefix, ApiFilter
						.instance().getAuthId(), params);
			} else {
				return TvApiBase.buildUrlWithId(this.prefix, ApiFilter
						.instance().getAuthId());
			}
		}

		@Override
		public final List<String> getItems() {
			// Sends four headers: qyid, apiKey, ov and apkVer.
			return ApiFilter.instance().buildOvHeaders();
		}

	}

	/** 清理参数，直接输出完整请求 */
	static final class RawUrlProvider implements ParamProvider {

		private String prefix;

		public RawUrlProvider(String pf) {
			this.prefix = pf;
		}

		@Override
		public final String join(String... params) {
			if (TvApiBase.isValidParams(params)) {
				// Valid parameters give a URL built only from the prefix and parameters, without
				// apiKey or authId.
				return TvApiBase.buildRawUrl(this.prefix, params);
			} else {
				// 参数无效时使用带 authId 的地址
				return TvApiBase.buildUrlWithId(this.prefix, ApiFilter
						.instance().getAuthId());
			}
		}

		/**
		 * Returns null rather than an empty list, so whatever reads the items must accept null.
		 */
		@Override
		public final List<String> getItems() {
			// 无 HTTP 头需要添加
			return null;
		}

	}

	/** 根据参数个数选择鉴权地址，并在头信息中带上 apkVer */
	static final class VersionedProvider implements ParamProvider {

		private String prefix;
		private String appVersion;

		public VersionedProvider(String pf) {
			this.prefix = pf;
		}

		@Override
		public final String join(String... params) {
			if (TvApiBase.isValidParams(params)) {
				// Expects at least three parameters, the third being the client version;
				// registerDevice passes (registerId, keyId, clientId), so apkVer becomes clientId.
				this.appVersion = params[2];
				// Three parameters choose DEVICE_CHECK and four choose DEVICE_CHECK_EXTENDED; any
				// other count keeps the previous prefix, which persists in this shared provider
				// across calls.
				if (params.length == 3) {
					this.prefix = ApiPaths.DEVICE_CHECK;
				} else if (params.length == 4) {
					this.prefix = ApiPaths.DEVICE_CHECK_EXTENDED;
				}
				return TvApiBase.buildRegisterUrl(this.prefix, params);
			} else {
				// 参数无效时使用带 authId 的地址
				return TvApiBase.buildUrlWithId(
						this.prefix, ApiFilter.instance().getAuthId());
			}
		}

		@Override
		public final List<String> getItems() {
			// A single header; until a valid join has run, appVersion is null and the header reads
			// "apkVer:null".
			List<String> ret = new ArrayList<String>(1);
			ret.add("apkVer:" + this.appVersion);
			return ret;
		}

	}


	/**
	 * Volatile, because these properties are written and read from different threads without a
	 * lock.
	 */
	private volatile Context context;
	private volatile String host = "";
	/**
	 * Stays empty until getUserId or initDevice sets it; every header builder sends it.
	 */
	private volatile String qyid = "";
	private volatile String apkVersion = "";
	private volatile String authId = "";
	private volatile String apiKey = "";
	/**
	 * Zero means no server time is known, and getTime then uses the device clock.
	 */
	private volatile long serverTime;
	private volatile long serverTimeElapsed;
	private volatile boolean debugMode;
	private volatile boolean logEnabled;
	/**
	 * Static and set only through setPlayerSupported and setPlatformType.
	 */
	private static volatile boolean playerSupported;
	private static volatile PlatformType platformType = PlatformType.NORMAL;

	TvApi() {
	}

	public static TvApi getInstance() {
		return instance;
	}

	/** The request properties: the same object as getInstance(). */
	public static TvApi getProperty() {
		return instance;
	}

	public static void init(Context context) {
		// Must run before headers are built, or apkVer stays empty; if the package lookup throws,
		// the error is logged and apkVersion keeps "".
		instance.context = context;
		try {
			instance.apkVersion = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			ApiLogger.error("TvApi.init", e);
		}
	}

	/** Builds the request set (this class's static block) ahead of the first call. */
	public static void prepare() {
	}

	/** Starts a device check, so the apiKey and authId are ready for the player's requests. */
	public static void startTvApi() {
		// Asynchronous; only a failure is visible here, through the log.
		deviceCheck.fetch(logFailure("TvApi.startTvApi"));
	}

	/** A callback for a request whose result is kept by the request itself: failures are logged. */
	private static Callback<ApiResultDeviceCheck> logFailure(final String tag) {
		return new Callback<ApiResultDeviceCheck>() {
			@Override
			public void onSuccess(ApiResultDeviceCheck result) {
			}

			@Override
			public void onException(ApiException e) {
				// Logs the failure under the caller's tag with the exception's code.
				ApiLogger.log(tag, "failed: " + e.getCode());
			}
		};
	}

	/**
	 * Registers the device with its register id, key id and client version; the key id and register
	 * id then go into the device-check URL.
	 */
	public static void registerDevice(String registerId, String keyId, String clientId) {
		// Stores the device values before the fetch, so the URL built for this request can use
		// them; three parameters make VersionedProvider choose DEVICE_CHECK.
		TvApiBase.setDevice(keyId, registerId);
		deviceRegister.fetch(logFailure("TvApi.registerDevice"), registerId, keyId, clientId);
	}

	public static void setPlatformType(PlatformType type) {
		platformType = type;
	}

	public static void setPlayerSupported(boolean supported) {
		playerSupported = supported;
	}

	/** The nolimit switch of the VRS requests. */
	public static boolean isDebugMode() {
		return instance.debugMode;
	}

	public static String getBaseUrl() {
		return instance.host;
	}

	/** The formatter that applies the recorded host to a URL. */
	public static ApiFormatter prepareRequest() {
		return new ApiFormatter();
	}

	/** Records the host every request URL is sent to. */
	public void recordRequest(String host) {
		// Null is stored as "", so getHost and getBaseUrl never return null.
		this.host = host == null ? "" : host;
	}

	public String getHost() {
		return host;
	}

	/** The user id of this device, made from the app key and the MAC address; it is the qyid. */
	public String getUserId(String appKey, String mac) {
		// Hashes the concatenation, e.g. appKey "k" and mac "m" give md5("km"), and stores the
		// result as qyid as a side effect.
		qyid = SignUtils.md5(appKey + mac);
		return qyid;
	}

	public void initDevice() {
		// Fills qyid only when empty, with a random UUID minus hyphens (32 hex characters); a
		// later getUserId call still overwrites it.
		if (qyid.isEmpty()) {
			qyid = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public void setAuthId(String authId) {
		// TvApi's own copy, set by ApiFilter's device-check callback; ApiFilter keeps its own
		// authId for URLs.
		this.authId = authId;
	}

	public String getAuthId() {
		return authId;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setServerTimeElapsed(long elapsed) {
		this.serverTimeElapsed = elapsed;
	}

	/** The server time now, in seconds, from the last server time and the time elapsed since. */
	public String getTime() {
		// Treats serverTime as milliseconds and serverTimeElapsed as the elapsedRealtime reading
		// taken with it: serverTime 1,000,000 recorded at 5,000 and read at 8,000 gives 1,003,000
		// ms, returned as "1003".
		long now = serverTime == 0 ? System.currentTimeMillis()
				: serverTime + SystemClock.elapsedRealtime() - serverTimeElapsed;
		return String.valueOf(now / 1000);
	}

	public String getQyid() {
		return qyid;
	}

	public String getUid() {
		// Returns the same value as getQyid.
		return qyid;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public String getOsVersion() {
		// Reports the Android release string, sent as the ov header.
		return Build.VERSION.RELEASE;
	}
}
