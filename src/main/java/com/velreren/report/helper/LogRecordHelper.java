/*
 * Holds the application Context and registers a DefaultLogRecordListener with ListenerRegistry;
 * init must run first, because before it getContext only logs and returns null, which
 * LogRecordSetting's timeout methods rely on.
 */
package com.velreren.report.helper;

import android.content.Context;
import android.util.Log;

import com.velreren.report.listener.ILogRecordListener;
import com.velreren.report.listener.registry.ListenerRegistry;
import com.velreren.report.listener.listenerImpl.DefaultLogRecordListener;

public class LogRecordHelper {

	private static ILogRecordListener listener;
	private static Context context;
	public static void init(Context context){
		LogRecordHelper.context =context;
		listener = new DefaultLogRecordListener(context) ;
		ListenerRegistry.getInstance().addListener(listener);
	}
	public static Context getContext(){
		if(context == null){
			Log.v("LogRecordHelper", "mContext is  null" );
		}
		return context;
	}
}
