/*
 * Holds the primary and fallback message host URLs. setHost switches both to a matching partner
 * pair, and any other host, including null or empty, restores the default pair.
 */
package com.velreren.video.pingback;

import com.velreren.util.StringUtil;

public class PingbackHost {

	protected static String messageUrl = "http://msg.mainhost.example/";

    protected static String fallbackUrl = "http://msg.backuphost.example/";


	public static void setHost(String host){
		if(!StringUtil.isEmpty(new String[]{host}) && host.equals("partner-one.example")){
			messageUrl = "http://msg.partner-one.example/";
			fallbackUrl = "http://msg.partner-one.example/";
		} else if (!StringUtil.isEmpty(new String[]{host}) && host.equals("partner-two.example")) {
			messageUrl = "http://msg.partner-two.example/";
			fallbackUrl = "http://msg.partner-two.example/";
		} else {
			messageUrl = "http://msg.mainhost.example/";
			fallbackUrl = "http://msg.backuphost.example/";
		}
	}
}
