package com.velreren.video.pingback;

import android.content.Context;

import com.velreren.util.StringUtil;
import com.velreren.video.player.SdkVersion;
import com.velreren.video.utils.PlayerSdkUtils;

/**
 * The pingback settings the senders share, and the URL templates they fill. The templates are built from the
 * message host when the class loads (PingbackManager.init, after PingbackHost.setHost): the host the app set as its
 * pingback host, or else the one PingbackHost chose for the entry domain. Each %s is a String.format slot filled by
 * position; every album template starts with c1 (channel id), ra (channel type) and r (tv qid), the values
 * AlbumPingback puts first.
 */
public final class PingbackConfig extends PingbackHost {
	public static Context context;
	public static boolean debug;
	public static boolean pingbackDisabled = true;
	public static String versionName = "";
	public static String userName = "";
	public static String position = "";
	public static String pu = "";
	public static String commonParams = "";
	public static String screenSize = "";
	public static String tvQid = "";
	public static String deviceId = "";
	public static String sessionId = "";
	public static String channelType = "";
	public static String currentSpsId = "";
	public static String currentPlayers = "";
	public static String hu = "";
	public static String windowDisable = "0";
	public static String builtUrl = "";
	/** Cut out of the URL buildUrl hands to the native player: nothing by default. */
	public static String excludedParam = "";

	private static final String statsUrl = messageHost() + "b?";
	private static final String albumUrl = statsUrl + "c1=%s&ra=%s&r=%s";

	public static String playStartUrl = albumUrl + "&t=1&is_window=%s&s1=%s&e=%s";
	public static String playProgressUrl = albumUrl + "&t=2&is_window=%s&tm=%s&s2=%s&s3=%s";
	public static String playFinishUrl = albumUrl + "&t=13&is_window=%s&s1=%s&s2=%s&tm=%s&s3=%s";
	public static String playPauseUrl = albumUrl + "&t=25&is_window=%s&tm=%s&s1=%s";
	public static String playErrorUrl = albumUrl + "&t=0&bid=%s&bids=%s&is_window=%s&ec=%s";
	public static String playDetailUrl = albumUrl + "&t=3&bid=%s&vid=%s&s1=%s&is_window=%s&e=%s&scroll=%s";
	public static String playBufferUrl = albumUrl + "&t=11&is_window=%s&s1=%s&bc=%s&bt=%s";
	public static String playLoadUrl = albumUrl + "&t=8&is_window=%s&np=%s&cs=%s&cp=%s&ns=%s";
	public static String seekUrl = albumUrl + "&t=5&a=3&is_window=%s&tm=%s&s2=%s";
	public static String skipUrl = albumUrl + "&t=5&a=4&is_window=%s&tm=%s&s2=%s";
	public static String eventUrl = statsUrl + "t=5&a=%s&ec=%s&eu=%s&en=%s";
	public static String launchUrl = statsUrl + "t=3&e=%s&prid=%s&type=%s&qd=%s&key=%s&contid=%s&os=%s&mkt=%s&sver=%s&p1_2=%s";

	private PingbackConfig() {
	}

	private static String messageHost() {
		String host = PlayerSdkUtils.getHost(PlayerSdkUtils.Host.PINGBACK);
		return host.equals(PlayerSdkUtils.getDefaultHost()) ? messageUrl : "http://" + host + "/";
	}

	/** The id this device reports under a key: its tv qid; none without a key. */
	public static String getIdForKey(String key) {
		return StringUtil.isEmpty(new String[] { key }) ? "" : tvQid;
	}

	public static String getSdkVersion() {
		return SdkVersion.getVersion() + "." + SdkVersion.getBuildCode();
	}

	/** The platform code the player reports (SdkController's "2"). */
	public static int getPlatformCode() {
		return 2;
	}
}
