/*
 * Listens for a broadcast whose action is the app's package name plus ".log", and switches
 * LogUtils output on or off from that broadcast's "debug" string extra.
 */
package com.velreren.video.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LogBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = context.getPackageName () + ".log";
		if (action.equals (intent.getAction ())) {
			Bundle extras = intent.getExtras ();
			if (null == extras) {
				return;
			}
			try {
				Boolean log = null;
				// Boolean.valueOf is true only for "true" in any letter case, so a missing extra
				// or any other text turns logging off.
				log = Boolean.valueOf (extras.getString ("debug"));
				LogUtils.setDebug (log);
			} catch (Exception e) {
				e.printStackTrace ();
				LogUtils.setDebug (false);
			}
		}
	}
}
