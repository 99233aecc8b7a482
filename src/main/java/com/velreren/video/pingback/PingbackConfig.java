/*
 * Holds the pingback state as public static fields that any sender reads and writes directly, with
 * no instance and no synchronization, plus the format templates senders pass to String.format.
 * Every template is rooted at statsUrl, and the album ones at albumUrl, so each template's slot
 * count and order must match the arguments its sender supplies.
 */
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
	/**
	 * Static, so one Context serves every sender and stays referenced until it is replaced.
	 */
	public static Context context;
	public static boolean debug;
	/**
	 * Starts true, so pingbacks count as disabled until something sets it to false.
	 */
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

	/**
	 * Evaluated once when the class initializes, so a host changed afterwards never reaches these
	 * templates; the trailing "b?" lets the query follow directly.
	 */
	private static final String statsUrl = messageHost() + "b?";
	/**
	 * Its three leading slots mean each album template takes three arguments before its own
	 * fields; playStartUrl, for example, takes six.
	 */
	private static final String albumUrl = statsUrl + "c1=%s&ra=%s&r=%s";

	// Each template is named after the AlbumPingback sender that fills it, but PingbackManager hands the player's events
	// to those senders in another pairing; so each carries the event that reaches it, in the pingback vocabulary of
	// 003 StatsUrls (t code and fields), its values in the order its sender passes them.
	/** The play request: the auth result (st). */
	public static String playStartUrl = albumUrl + "&t=16&st=%s&s1=%s&e=%s";
	/** The player ready: its init time (td). */
	public static String playProgressUrl = albumUrl + "&t=15&s1=%s&td=%s&e=%s&s3=%s";
	/** The movie start: the time since the ad ended (td). */
	public static String playFinishUrl = albumUrl + "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s";
	/** The end of the playback. */
	public static String playPauseUrl = albumUrl + "&t=13&s1=%s&e=%s&qy_prv=%s";
	/** The user's quit: the stop position in seconds (ps). */
	public static String playErrorUrl = albumUrl + "&t=17&ps=%s&s1=%s&e=%s&qy_prv=%s";
	/** The play time in seconds (tm), sent at pause, stop and end and every 15, 60, 120 s of play. */
	public static String playDetailUrl = albumUrl + "&t=2&tm=%s&s1=%s&e=%s&qy_prv=%s&s2=%s&plid=%s";
	/** The user's seek, from and to in seconds. */
	public static String playBufferUrl = albumUrl + "&t=5&a=3&s1=%s&e=%s&from=%s&to=%s";
	/** A buffering hiccup; without its t code, the native player's app_define (PingbackManager.buildUrl). */
	public static String playLoadUrl = albumUrl + "&t=8&s1=%s&e=%s&sps=%s&players=%s&qy_prv=%s";
	/** The ad start: its time after the player was ready (td). */
	public static String seekUrl = albumUrl + "&t=5&a=2&s1=%s&td=%s&e=%s";
	/** The ad end: the ad's time (td). */
	public static String skipUrl = albumUrl + "&t=5&a=4&s1=%s&td=%s&e=%s";
	/**
	 * Unlike the album templates it has no c1, ra or r prefix: its four slots are a, ec, eu and
	 * en, in that order.
	 */
	public static String eventUrl = statsUrl + "t=5&a=%s&ec=%s&eu=%s&en=%s";
	/** A player or data error: the error code (pfec) for the album (r), with the device and SDK. */
	public static String launchUrl = statsUrl + "t=0&e=%s&s1=%s&r=%s&qd=%s&pfec=%s&errurl=%s&os=%s&re=%s&sver=%s&p1_2=%s";

	private PingbackConfig() {
	}

	private static String messageHost() {
		String host = PlayerSdkUtils.getHost(PlayerSdkUtils.Host.PINGBACK);
		// When the PINGBACK host is the default host, the inherited messageUrl is used; any other
		// host name gets the http scheme in front and a trailing slash.
		return host.equals(PlayerSdkUtils.getDefaultHost()) ? messageUrl : "http://" + host + "/";
	}

	/** The id this device reports under a key: its tv qid; none without a key. */
	public static String getIdForKey(String key) {
		// The key only gates the answer: any key that StringUtil.isEmpty treats as non-empty
		// yields the same tvQid.
		return StringUtil.isEmpty(new String[] { key }) ? "" : tvQid;
	}

	public static String getSdkVersion() {
		// Joins the version and the build code with a dot, version first.
		return SdkVersion.getVersion() + "." + SdkVersion.getBuildCode();
	}

	/** The platform code the player reports (SdkController's "2"). */
	public static int getPlatformCode() {
		return 2;
	}
}
