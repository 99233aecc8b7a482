/*
 * Starts and stops LogcatRecordingService, and checks whether it is running by matching its
 * component name against ActivityManager's list of running services. The start path first returns
 * with a feedbackIsNotComplete callback when ReportSender.lastUploadTime is nonzero. It then
 * compares the free bytes on the chosen storage against LogRecordSetting's record file size and
 * calls noMemoryInDisk when space is short. Only when both checks pass and the service is not
 * already running does it call onStartRecordShow and start the service with a reader loader in the
 * intent.
 */
package com.velreren.report.log.logcat.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.velreren.report.config.ReportSender;
import com.velreren.report.config.setting.LogRecordSetting;
import com.velreren.report.helper.FileHelper;
import com.velreren.report.helper.PreferenceStore;
import com.velreren.report.listener.registry.ListenerRegistry;
import com.velreren.report.log.logcat.reader.LogcatReaderLoader;
import com.velreren.report.log.logcat.service.LogcatRecordingService;

import java.util.List;

/**
 * service服务，用来控制app在后台运行与用来捕获缓存LOG
 * 
 *
 */
public class LogcatService {


	/**
	 * 按需开启服务
	 * <p>
	 * 该服务检查存储的剩余空间，如果条件满足，则通过服务开启 {@link LogcatRecordingService}
	 * <p>
	 *
	 *条件为：<br>
	 * 1:该服务当前未运行<br>
	 * 2:剩余空间不小于设定的记录文件大小 <br>
	 * 3:上次日志发送完毕 <br>
	 */
	public synchronized static void startRecordingIfNeeded(Context context) {
		boolean alreadyRunning = isServiceRunning(context);
		Log.v("LogRecord/ServiceHelper", "Is CatlogService already running: "
				+  alreadyRunning);	

		boolean iscrash = PreferenceStore.getInstance(context).getBoolean("iscrash", false);
		String path = "";
        // Free space is measured on the external storage root when it is mounted, otherwise on the
        // app's cache directory.
        if (FileHelper.isExternalStorageMounted()) 
        {
        	 path = Environment.getExternalStorageDirectory()
                     .getPath();
           } else
           {
        	 path = context.getCacheDir().getPath();
      
             
             }
       
        long freeSize = FileHelper.getAvailableBytes(path);
        Log.v("LogRecord/ServiceHelper",
	                "startBackgroundService freeSize = " + freeSize);
        
        long lastSendTime = ReportSender.lastUploadTime;
        Log.v("LogRecord/ServiceHelper",
	                "lastSendTime = " + lastSendTime);
        Log.v("LogRecord/ServiceHelper",
                "iscrash = " + iscrash );
        
        // A nonzero lastUploadTime makes the method return before the space check without starting
        // anything. The listener is told only if one is registered.
        if(lastSendTime != 0){
        	  if (ListenerRegistry.getInstance().getListener() != null) {
        		  ListenerRegistry.getInstance().getListener().feedbackIsNotComplete();
        		  
        	    	}

        	return;
        }
    	// Example: with 50000000 free bytes and a limit value of 10000000 the check passes, while
    	// with 5000000 free bytes the listener gets noMemoryInDisk instead.
    	if (freeSize >= LogRecordSetting.getRecordFileMaxSize(context)) {
    		
			// When the service is already running, only the state is logged and no second start is
			// requested.
			if (!alreadyRunning && lastSendTime == 0) {
				if (ListenerRegistry.getInstance().getListener() != null) {
					ListenerRegistry.getInstance().getListener().onStartRecordShow();
				}
			
				Intent logServiceIntent = new Intent(context, LogcatRecordingService.class);
			
				// The loader built from the context travels as an intent extra, so it must be a
				// type that Intent.putExtra accepts, such as Parcelable or Serializable.
				logServiceIntent.putExtra("loader", LogcatReaderLoader.create(context));
				context.startService(logServiceIntent);
			} else {
				Log.v("LogRecord/ServiceHelper", "alreadyRunning = "
						+ alreadyRunning + "; iscrash = " + iscrash + "; lastSendTime = " +lastSendTime );		
			}
        } else {
        	
    		if (ListenerRegistry.getInstance().getListener() != null) {
    			ListenerRegistry.getInstance().getListener().noMemoryInDisk();
    			
    	    	}
        }
	}
	/**
	 * 停止服务
	 * 
	 * @param context
	 * @return void
	 * 
	 */ 
	public synchronized static void stopRecordingService(Context context) {
		boolean alreadyRunning = isServiceRunning(context);
		Log.v("LogRecord/ServiceHelper", "Is CatlogService running: "
				+ alreadyRunning);
		// Stops the service only when it is found running, so calling this on a stopped service
		// does nothing.
		if (alreadyRunning) {	
			context.stopService(new Intent(context, LogcatRecordingService.class));
		
		}
	}
	/**
	 * 监测service是否正在运行
	 * 
	 * @param context
	 * @return boolean
	 * 
	 */
	public static boolean isServiceRunning(Context context) {
		boolean result = false;
		String serviceClassName = LogcatRecordingService.class.getName();
		// The match needs both this app's package name and the service class name, so a service
		// with the same class name in another package is not counted.
		ComponentName serviceName = new ComponentName(context.getPackageName(), serviceClassName);

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service rather than a capped number.
		List<ActivityManager.RunningServiceInfo> serviceList
			= activityManager.getRunningServices(Integer.MAX_VALUE);

		if (serviceList != null) {
			for (ActivityManager.RunningServiceInfo serviceInfo: serviceList) {
				if (serviceInfo != null && serviceName.equals(serviceInfo.service)) {
					Log.v("LogRecord/ServiceHelper", serviceClassName + " is already running");
					result = true;
					break;
				}
			}
		}

		if (!result) {

			Log.v("LogRecord/ServiceHelper", "LogcatRecordingService is not running ");
		}
		return result;
	}

}
