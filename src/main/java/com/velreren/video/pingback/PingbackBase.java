/*
 * Shared pingback plumbing. formatParams URL-encodes each argument and fills a template.
 * sendPingback appends PingbackConfig.commonParams plus a fresh rn value, and sendToServer adds
 * position and window flags before handing the URL to PingbackApi, which reports back through a
 * callback. initDeviceInfo builds commonParams from a hashed device ID, app version, user and
 * model, so sends include those only after it has run. All state lives in static PingbackConfig
 * fields and the private userNumber.
 */
package com.velreren.video.pingback;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.velreren.util.StringUtil;
import com.velreren.video.api.CompletionListener;
import com.velreren.video.api.PingbackApi;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Random;

public class PingbackBase {

	private static String	userNumber	= "";

	protected static void sendPingback(String pingbackUrl) {
		// Every sent URL ends with the common parameters and a new rn value.
		pingbackUrl = pingbackUrl + buildRandomParams();
		sendToServer(pingbackUrl);
	}

	protected static String appendParams(String pingbackUrl) {
		return pingbackUrl + buildRandomParams();
	}

	private static String buildRandomParams() {
		// rn joins three parts as a string: the normalized device ID, the current seconds, and a
		// random int from 0 to 9998. For example, device "aa:bb", 100 seconds and 42 give
		// "aabb10042".
		return PingbackConfig.commonParams + formatParams("&rn=%s", new Object[] { normalizeDeviceId(PingbackConfig.deviceId) + System.currentTimeMillis() / 1000
				+ new Random(System.currentTimeMillis()).nextInt(9999) });
	}
	
	// 格式化pingback参数
	public static String formatParams(String format, Object... args) {
		// A null array returns the template unchanged, with no substitution.
		if (args == null)
			return format;
		for (int i = 0; i < args.length; i++) {
			// Each argument must be a String or null, or the cast throws. The encoded values
			// overwrite the caller's array in place.
			args[i] = urlEncode((String) args[i]);
		}
		// Because values are already encoded, reserved characters cannot break the query. For
		// example, "a b&c" is inserted as "a+b%26c".
		return String.format(format, args);
	}

	// 确保参数的URL编码
	private static String urlEncode(String value) {
		// Null and empty values both become "".
		if (value != null && !value.equals("")) {
			try {
				return URLEncoder.encode(value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 encoding fails, the error is logged and the value becomes "".
				Log.e("urlEncode", e.getMessage());
			}
		}
		return "";
	}

	/**
	 * 获取固定参数
	 */
	public static void initDeviceInfo() {
		// The tvQid is computed only while empty, so later calls keep the first result.
		if (StringUtil.isEmpty(new String[] { PingbackConfig.tvQid })) {
			String tvQid = readMacAddress();
			// If the eth0 address file yields nothing, the Wi-Fi MAC is used, provided a context
			// is set.
			if(StringUtil.isEmpty(new String[] { tvQid })){
				String macAddress = "";
				if (PingbackConfig.context != null) {
					WifiManager wifiManager = (WifiManager) PingbackConfig.context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					String mac = wifiInfo.getMacAddress();
					if (mac != null && !mac.equals("")) {
						macAddress = mac;
					}
				}
				if(StringUtil.isEmpty(new String[] { macAddress })){
					// When neither source gives an address, a fixed literal is hashed instead.
					tvQid = "00:00:00:00:00:00";
				}else{
					tvQid = macAddress;
				}
			}

			// The address is normalized before hashing. For example, "AA-BB:CC.DD" becomes
			// "aabbccdd", which is hashed and prefixed with "tv_".
			tvQid = tvQid.toLowerCase();
			tvQid = tvQid.replaceAll("-", "");
			tvQid = tvQid.replaceAll(":", "");
			tvQid = tvQid.replaceAll("\\.", "");
			tvQid = "tv_" + StringUtil.hash(tvQid);
			PingbackConfig.tvQid = tvQid;
		}

		// userNumber is "0" unless it already holds another value.
		if ("".equals(userNumber)) {
			userNumber = "0";
		}

		// 生成公共参数的串
		String pf = "3";
		String p = "31";
		String p1 = "312";
		String u = PingbackConfig.tvQid;
		String nu = userNumber;
		String v = PingbackConfig.versionName;
		String dt = PingbackConfig.userName;
		String pu = PingbackConfig.pu;
		String firmver = "";
		// Spaces in the model name become hyphens before encoding.
		String hwver = Build.MODEL.replace(" ", "-");

		// Every value passes through formatParams, so it is encoded. The string starts with "&" so
		// it can be appended directly to any URL.
		PingbackConfig.commonParams = PingbackBase.formatParams("&pf=%s&p=%s&p1=%s&u=%s&nu=%s&v=%s&dt=%s&pu=%s&firmver=%s&hwver=%s", pf, p, p1, u, nu, v, dt, pu, firmver, hwver);
		PingbackConfig.screenSize = getScreenSize(PingbackConfig.context);
	}

	/**
	 * 规范化deviceId
	 */
	private static String normalizeDeviceId(String deviceId) {
		try {
			// An empty device ID is read from the eth0 file and written back to
			// PingbackConfig.deviceId, so later calls skip the file read.
			if (deviceId == null || deviceId.equals("")) {
				deviceId = readMacAddress();
				PingbackConfig.deviceId = deviceId;
			}
			deviceId = deviceId.replaceAll("-", "");
			deviceId = deviceId.replaceAll(":", "");
			deviceId = deviceId.replaceAll("\\.", "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return deviceId;
	}

	/**
	 * Reads the eth0 address file in 20-char chunks, keeping characters other than '\r', and
	 * returns the trimmed text.
	 */
	private static String readMacAddress() {
		String macAddress = "";
		Reader inputReader = null;
		StringBuffer result = new StringBuffer();
		try {
			char[] cbuf = new char[20];

			inputReader = new InputStreamReader(new FileInputStream("/sys/class/net/eth0/address"));
			int hasReadCount = 0;
			while ((hasReadCount = inputReader.read(cbuf)) != -1) {
				if (hasReadCount == cbuf.length && cbuf[cbuf.length - 1] != '\r') {
					System.out.print(cbuf);
				} else {
					for (int i = 0; i < hasReadCount; i++) {
						if (cbuf[i] != '\r') {
							result.append(cbuf[i]);
						}
					}
				}
			}
		} catch (Exception e) {
			// If the file cannot be opened or read, the method returns "". The finally block still
			// closes the reader.
			return macAddress;
		} finally {
			closeQuietly(inputReader);
		}

		macAddress = result.toString().trim();
		return macAddress;
	}

	/**
	 * Errors on close are swallowed.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception ioe) {
		}
	}

	private static void sendToServer(String pingbackUrl) {
		// During monkey test runs, sending continues only if the system property reads "open".
		if (ActivityManager.isUserAMonkey()) {
			if (!getSystemProperty(PingbackConfig.context, "monkey.pingback.open").equals("open")) {
				return;
			}
		}
		// 获取调用此方法的现场
		String tag = null;
		// The stack is walked from innermost to outermost. tag takes the method name of the frame
		// just inside the first frame whose class name contains the marker string, and stays null
		// when none matches. It is used only in the log line.
		StackTraceElement[] tes = new Throwable().getStackTrace();
		if (tes != null && tes.length > 0) {
			StackTraceElement preTe = null;
			for (StackTraceElement te : tes) {
				String clsName = te.getClassName();
				// 以 QiyiPingBack 为最外层调用
				if (clsName.contains("QiyiPingBack") && preTe != null) {
					tag = preTe.getMethodName();
					break;
				}
				preTe = te;
			}
		}
		final String caller = tag;
		try {
			String url = pingbackUrl;
			// tmpstats.gif URLs get hu and window_disable only for the skipad type. All other URLs
			// get p2, hu and window_disable.
			if (url.contains("tmpstats.gif")) { // tmpstats.gif 只在 skipad 类型时追加参数
                if (url.contains("type=skipad131210")) {
                    url = url + "&hu=" + PingbackConfig.hu + "&window_disable=" + PingbackConfig.windowDisable;
                }
            } else {
                url = url + "&p2=" + PingbackConfig.position;
                url = url + "&hu="+PingbackConfig.hu;
                url = url + "&window_disable="+PingbackConfig.windowDisable;
            }
			final String turl = url;
			// The result arrives through the callback. Errors are only printed, and success logs
			// the caller tag and final URL.
			PingbackApi.getInstance().sendPingback(new CompletionListener() {

                @Override
                public final void onError(Exception exception) {
                    exception.printStackTrace();
                }

                @Override
                public final void onComplete() {
                    Log.d("PingbackLog", caller + ": " + turl);
                }
            }, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("DefaultLocale")
	protected static String getScreenSize(Context context) {
		// Without a context, the method returns "".
		if (context != null) {
			int w = context.getResources().getDisplayMetrics().widthPixels;
			int h = context.getResources().getDisplayMetrics().heightPixels;
			return String.format("%dx%d", w, h);
		}
		return "";
	}

	/**
	 * Calls the hidden android.os.SystemProperties.get through reflection. Any failure, including
	 * a null context, gives "".
	 */
	private static String getSystemProperty(Context context, String SystemName) {
		String Result = "";
		try {
			ClassLoader CL;
			CL = context.getClassLoader();
			Class<?> SystemProperties;
			SystemProperties = CL.loadClass("android.os.SystemProperties");
			Class<?>[] paramTypes = new Class[1];
			paramTypes[0] = String.class;
			Method get;
			get = SystemProperties.getMethod("get", paramTypes);
			// 处理调用参数
			Object[] params = new Object[1];
			params[0] = new String(SystemName);
			Result = (String) get.invoke(SystemProperties, params);
		} catch (Exception e) {
			return "";
		}
		return Result;
	}
}
