/*
 * Starts, checks and stops LogcatRecordingService. ensureRecordingService starts it only when it
 * is not already among the running services, choosing either the toast path, which also requires
 * the last send to have finished and reports to the listener, or the quiet path. Both start paths
 * require enough free space and clear LogRecordSender.sendEnabled before starting the service.
 */
package com.velreren.report.log.logcat.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.velreren.report.LogRecordSender;
import com.velreren.report.config.AppInfo2;
import com.velreren.report.util.FileUtils2;
import com.velreren.report.listener.manager.ListenerHub;
import com.velreren.report.log.logcat.service.LogcatRecordingService;

import java.util.List;

public class LogcatServiceUtil {

    private static synchronized void startRecordingService(Context context) {
        String path;
        // Free space is measured on the external storage root when it is available, otherwise in
        // the app cache directory.
        if (FileUtils2.isExternalStorageAvailable()) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = context.getCacheDir().getPath();
        }
        // When sendEnabled is false, a previous recording has not finished sending, so the new
        // start is refused and the listener gets feedbackIsNotComplete.
        boolean lastSendComplete = LogRecordSender.sendEnabled;
        Log.v("LogRecord/ServiceHelper", "lastSendComplete = " + lastSendComplete);
        if (!lastSendComplete) {
            if (ListenerHub.getInstance().getListener() != null) {
                ListenerHub.getInstance().getListener().feedbackIsNotComplete();
            }
            return;
        }

        long unusedBytes = FileUtils2.getFreeSize(path);
        Log.v("LogRecord/ServiceHelper", "startService freeSize = " + unusedBytes);
        // The free bytes must reach AppInfo2.getMinFreeSize; otherwise the listener gets
        // noMemoryInDisk and nothing starts.
        if (unusedBytes >= AppInfo2.getMinFreeSize(context)) {
            if (ListenerHub.getInstance().getListener() != null) {
                ListenerHub.getInstance().getListener().onStartRecordShow();
            }
            // Cleared before the start, so later toast starts are refused until the flag is set
            // true again.
            LogRecordSender.sendEnabled = false;
            final Intent recordingService =
                    new Intent(context, LogcatRecordingService.class);
            // hasToast reaches the service as an extra; startServiceNoToast passes false.
            recordingService.putExtra("hasToast", true);
            context.startService(recordingService);
        } else {
            if (ListenerHub.getInstance().getListener() != null) {
                ListenerHub.getInstance().getListener().noMemoryInDisk();
            }
            return;
        }
    }

    /**
     * Same free-space check as startRecordingService, but with no sendEnabled check and no
     * listener callbacks.
     */
    private static synchronized void startServiceNoToast(Context context) {

        Log.v("LogRecord/ServiceHelper", "startServiceWithOutToast ");
        String path;
        if (FileUtils2.isExternalStorageAvailable()) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = context.getCacheDir().getPath();
        }
        long unusedBytes = FileUtils2.getFreeSize(path);
        Log.v("LogRecord/ServiceHelper", "startServiceWithOutToast freeSize = " + unusedBytes);
        if (unusedBytes >= AppInfo2.getMinFreeSize(context)) {
            LogRecordSender.sendEnabled = false;
            final Intent recordingService =
                    new Intent(context, LogcatRecordingService.class);
            recordingService.putExtra("hasToast", false);
            context.startService(recordingService);
        } else {
            Log.v("LogRecord/ServiceHelper", "startServiceWithOutToast freeSize is not enough");
            return;
        }
    }

    /**
     * hasToast only picks the start path; nothing happens when the service is already running.
     */
    public static void ensureRecordingService(boolean hasToast, Context context) {
        boolean isRunning = isServiceRunning(context);
        Log.v("LogRecord/ServiceHelper", "isServiceRunning = " + isRunning);
        if (!isRunning) {
            if (hasToast) {
                startRecordingService(context);
            } else {
                startServiceNoToast(context);
            }

        }
    }

    public static boolean isServiceRunning(Context context) {
        final String name = LogcatRecordingService.class.getName();
        final ComponentName componentName =
                new ComponentName(context.getPackageName(), name);
        // Integer.MAX_VALUE asks for all running services, and each one is compared by package and
        // class name with this app's LogcatRecordingService.
        final List<ActivityManager.RunningServiceInfo> services =
                ((ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE))
                        .getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service != null && componentName.equals(service.service)) {
                    Log.v("LogRecord/ServiceHelper", name + " is already running");
                    return true;
                }
            }
        }
        Log.v("LogRecord/ServiceHelper", "LogcatRecordingService is not running ");
        return false;
    }

    /**
     * Asks the system to stop the service; if it is not running, nothing is stopped.
     */
    public synchronized static void stopRecordingService(Context context) {
        context.stopService(new Intent(context, LogcatRecordingService.class));
    }


}
