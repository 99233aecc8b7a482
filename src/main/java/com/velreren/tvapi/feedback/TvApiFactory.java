/*
 * Builds the objects the TV client uses to reach its back ends: a platform adapter chosen by
 * PlatformType, plus URL builders, request objects and callbacks for the tv2, VRS and push
 * services. Each factory method returns a new instance and touches no shared state, so they can be
 * called in any order. It also holds static helpers: an all-empty string check, an MD5 hex digest,
 * a byte-encoding wrapper and an eth0 MAC reader. These helpers swallow exceptions and return an
 * empty string instead of throwing. An instance only stores an app id and device key through plain
 * setters and getters.
 */
package com.velreren.tvapi.feedback;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.codec.ByteEncoder;
import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.platform.operator.AnhuiMobilePlatform;
import com.velreren.tvapi.platform.operator.AnhuiOperatorPlatform;
import com.velreren.tvapi.platform.operator.JointOperatorPlatform;
import com.velreren.tvapi.platform.operator.ShandongOperatorPlatform;
import com.velreren.tvapi.platform.operator.ZhejiangMobilePlatform;
import com.velreren.tvapi.platform.smarttv.SmartTvPlatform;
import com.velreren.tvapi.tv2.ApiRequest;
import com.velreren.tvapi.tv2.TvApiCall;
import com.velreren.tvapi.type.PlatformType;
import com.velreren.tvapi.vrs.UrlProvider;
import com.velreren.tvapi.vrs.core.IPushVideoServer;
import com.velreren.tvapi.vrs.core.JsonApiRequest;
import com.velreren.tvapi.vrs.core.RoutingApiRequest;
import com.velreren.tvapi.vrs.core.TrackedApiRequest;
import com.velreren.tvapi.vrs.core.VrsPushRequest;
import com.velreren.tvapi.vrs.core.VrsAuthFilter;
import com.velreren.tvapi.vrs.fetch.ResultCallback;
import com.velreren.tvapi.vrs.url.AuthenticatedUrl;
import com.velreren.tvapi.vrs.url.KeepAliveUrl;
import com.velreren.tvapi.vrs.url.PlayUrlSigner;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.UrlBuilder;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.MessageDigest;

public final class TvApiFactory {
	/**
	 * Both start as null, and the setters store whatever they are given, null or empty included,
	 * with no checks.
	 */
	private String		appId		= null;
	private String		deviceKey	= null;

	public final void setAppId(String theAppId) {
		appId = theAppId;
	}

	public final String getAppId() {
		return appId;
	}

	public final void setDeviceKey(String theKey) {
		deviceKey = theKey;
	}

	public final String getDeviceKey() {
		return deviceKey;
	}

	/**
	 * Returns a fresh adapter on every call, so callers that need one shared adapter must cache it
	 * themselves.
	 */
	public static PlatformApi createPlatformApi(PlatformType thePlatformId) {
		// Enum constants are compared by identity, so a null id matches no branch and falls
		// through to the default.
		if (thePlatformId == com.velreren.tvapi.type.PlatformType.HAIXIN) {
			return new SmartTvPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.SKYWORTH_VIPPROJECT) {
			return new com.velreren.tvapi.platform.vipproject.VipProjectPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.ALIVIP) {
			return new com.velreren.tvapi.platform.cloudos.CloudVipPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.TCL_GOLIVE) {
			return new com.velreren.tvapi.platform.livetv.LiveTvPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.YINHESHANDONG) {
			return new ShandongOperatorPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.YINHEVIP) {
			return new com.velreren.tvapi.platform.operator.VipOperatorPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.ANDROID_PHONE) {
			return new com.velreren.tvapi.platform.mobile.AndroidPhonePlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.IPHONE) {
			return new com.velreren.tvapi.platform.mobile.IphonePlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.STORMTV) {
			return new com.velreren.tvapi.platform.internettv.InternetTvPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.YINHEBOYUAN) {
			return new JointOperatorPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.BOYUANANHUI) {
			return new AnhuiOperatorPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.YIDONGANHUI) {
			return new AnhuiMobilePlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.YIDONGZHEJIANG) {
			return new ZhejiangMobilePlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.VR) {
			return new com.velreren.tvapi.platform.vr.VrPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.YINHEBOYUANNATION) {
			return new com.velreren.tvapi.platform.operator.NationalOperatorPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.HOLATEKVIP) {
			return new com.velreren.tvapi.platform.settopbox.SetTopBoxVipPlatform();
		} else if (thePlatformId == com.velreren.tvapi.type.PlatformType.LENOVOSHIYUNVIP) {
			return new com.velreren.tvapi.platform.cloudtv.CloudTvVipPlatform();
		} else {
			// Any type without its own branch gets the base PlatformApi.
			return new PlatformApi();
		}
	}

	/**
	 * The argument order here is builder, class, then action data, while the VRS factories below
	 * take the action data before the class.
	 */
	public static <T extends ApiResult> ApiRequest<T> createTv2Server(UrlBuilder theBuilder, Class<T> theClazz,
			ISceneActionData actData, String tag, boolean isAuth) {
		return new TvApiCall<T>(theBuilder, theClazz, actData, tag, isAuth);
	}

	/**
	 * A null array and a zero-length array both count as all empty.
	 */
	public static boolean isAllEmpty(String... s) {
		if (s == null) {
			return true;
		}
		for (String a : s) {
			// Only null and "" count as empty, so ("", null) gives true, but ("", " ") gives false
			// because a space is content.
			if (a != null && !a.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the 32-character lowercase hex form of the UTF-8 bytes' MD5 digest, or "" if hashing
	 * fails.
	 */
	public static String md5(String source) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			// A null source throws here, inside the try, so it also yields "".
			messageDigest.update(source.getBytes("UTF-8"));
		} catch (Exception e) {
			return "";
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// toHexString drops leading zeros, so a byte of 0x0a becomes "a" and gets a "0" prefix
			// to make "0a"; the 0xFF mask turns a negative byte such as -1 into 255, giving "ff".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}

	/**
	 * Any exception, including one from a null source, leaves the result at "".
	 */
	public static String encodeBytes(String source) {
		String result = "";
		try {
			// The UTF-8 bytes and the flag 1 are passed straight to ByteEncoder, and surrounding
			// whitespace is trimmed from its text.
			result = ByteEncoder.encode(source.getBytes("utf-8"), 1).toString().trim();
		} catch (Exception ignore) {}
		return result;
	}

	// Reads the eth0 MAC address from sysfs; full chunks without '\r' at the end are only printed.
	public static String readMacAddress() {
		Reader in = null;
		StringBuffer macBuffer = new StringBuffer();
		try {
			int c;
			char[] buffer = new char[20];
			in = new InputStreamReader(new FileInputStream("/sys/class/net/eth0/address"));
			while ((c = in.read(buffer)) != -1) {
				if (c == buffer.length && buffer[buffer.length - 1] != '\r') {
					System.out.print(buffer);
				} else {
					// A typical file such as "aa:bb:cc:dd:ee:ff\n" is 18 characters, fewer than
					// the 20-character buffer, so it is read in one short chunk and copied here.
					for (int i = 0; i < c; i++) {
						if (buffer[i] != '\r') {
							macBuffer.append(buffer[i]);
						}
					}
				}
			}
		} catch (Exception ignore) {

		} finally {
			closeQuietly(in);
		}
		// trim removes the trailing newline that the sysfs file ends with.
		String macAddr = macBuffer.toString().trim();
		return macAddr;
	}

	/**
	 * Close errors are ignored, so cleanup in a finally block cannot replace the method's normal
	 * result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignore) {}
		}
	}

	/**
	 * Each URL factory wraps the single string it is given; no other configuration is passed in.
	 */
	public static UrlBuilder createVrsRequest(String vTest) {
		return new AuthenticatedUrl(vTest);
	}

	public static UrlProvider createVrsClient(String key) {
		return new KeepAliveUrl(key);
	}

	public static UrlBuilder createVrsFetcher(String appId) {
		return new PlayUrlSigner(appId);
	}

	/**
	 * Same construction as createVrsServer, but it returns the concrete TrackedApiRequest type
	 * rather than ResultCallback.
	 */
	public static <T extends ApiResult> TrackedApiRequest<T> createVrsTask(UrlBuilder theBuilder, ISceneActionData actData,
			Class<T> theClazz, String tag, boolean isAuth) {
		return new TrackedApiRequest<T>(theBuilder, actData, theClazz, tag, isAuth);
	}

	public static <T extends ApiResult> ResultCallback<T> createVrsServer(UrlBuilder vrsUrlBuilder,
			ISceneActionData actData, Class<T> clazz, String tag, boolean isAuth) {
		return new TrackedApiRequest<T>(vrsUrlBuilder, actData, clazz, tag, isAuth);
	}

	public static <T extends ApiResult> ResultCallback<T> createVrsBatchServer(UrlBuilder theBuilder,
			ISceneActionData actData, Class<T> clazz, String tag, boolean isAuth) {
		// Builds exactly the same object as createVrsServer.
		return new TrackedApiRequest<T>(theBuilder, actData, clazz, tag, isAuth);
	}

	public static <T extends ApiResult> ResultCallback<T> createVrsServerByRequest(UrlBuilder vrsUrlBuilder,
			VrsAuthFilter authFilter, Class<T> clazz, String tag) {
		// Authentication comes from the supplied filter, so this variant takes no action data and
		// no isAuth flag.
		return new RoutingApiRequest<T>(vrsUrlBuilder, authFilter, clazz, tag);
	}

	public static <T extends ApiResult> ResultCallback<T> createVrsServerSimple(UrlBuilder theBuilder, Class<T> theClazz,
			String tag) {
		// Takes no action data or auth flag, only the builder, result class and tag.
		return new JsonApiRequest<T>(theBuilder, theClazz, tag);
	}

	public static <T extends ApiResult> IPushVideoServer<T> createPushServer(UrlProvider data,
			ISceneActionData actData, Class<T> clazz, String tag) {
		// Unlike the other VRS factories, this one takes a UrlProvider, such as the one from
		// createVrsClient, rather than a UrlBuilder.
		return new VrsPushRequest<T>(data, actData, clazz, tag);
	}
}
