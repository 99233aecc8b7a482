/*
 * Static helpers for network state: whether an active connection is available, the first
 * non-loopback IPv4 address on any local interface, and the MAC address read from the eth0 sysfs
 * file. The methods are independent and keep no state.
 */
package com.velreren.video.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 网络判断等工具类
 * 
 * 
 */
public class NetUtils {

	/**
	 * 返回当前网络是否可用。
	 * 
	 * @param cxt
	 *            上下文
	 * @return 返回当前网络是否可用。
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context cxt) {
		boolean bAvailable = false;

		ConnectivityManager cm = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which leaves the
		// result false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (null != info) {
			bAvailable = info.isAvailable();
		}
		return bAvailable;
	}
	
	public static String getLocalIpAddress() { 
        try { 
            // Returns the first match in interface enumeration order, so when several interfaces
            // are up the choice depends on that order; IPv6 addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface 
                    .getNetworkInterfaces(); en.hasMoreElements();) { 
                NetworkInterface intf = en.nextElement(); 
                for (Enumeration<InetAddress> enumIpAddr = intf 
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) { 
                    InetAddress inetAddress = enumIpAddr.nextElement(); 
                    if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
                        return inetAddress.getHostAddress().toString(); 
                    } 
                } 
            } 
        } catch (SocketException ex) { 
            Log.e("getLocalIpAddress", ex.toString()); 
        } 
        // Null when no interface has a non-loopback IPv4 address or the enumeration throws.
        return null; 
    }

	
	/**
	 * 获取MAC地址
	 */
	public static String getMacAddress() {
		String macSerial = "";
		String str = "";
		BufferedReader br = null;
		try {
			// Reads eth0 only; when that file is missing, the IOException is caught and the empty
			// string is returned.
			FileReader fr = new FileReader("/sys/class/net/eth0/address");
			br = new BufferedReader(fr, 8 * 1024);
			// Keeps overwriting macSerial, so the result is the last line of the file.
			while ((str = br.readLine()) != null) {
				macSerial = str;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return macSerial;
	}
}
