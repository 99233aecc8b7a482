/*
 * Installs itself as the process-wide uncaught exception handler. When a thread dies, it writes an
 * ANR trace file and a crash report into saved log files, then passes the exception to the handler
 * that was installed before it and kills the process. The static crashState moves from empty to
 * CRASH_STATE on the first uncaught exception, and to CRASH_REPECT_STATE when another one arrives
 * before the worker thread has finished with the first. The worker reads that state to decide
 * whether to persist the "iscrash" preference or to call seedCrashFeedback. The crashing thread
 * sleeps 1.5 seconds so the worker can write, but the worker is never joined.
 */
package com.velreren.report.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.velreren.report.config.ReportSender;
import com.velreren.report.config.setting.LogRecordSetting;
import com.velreren.report.crash.trace.AnrTraceReader;
import com.velreren.report.helper.FileHelper;
import com.velreren.report.helper.PreferenceStore;
import com.velreren.report.log.LogHelper;
import com.velreren.report.log.buffer.LogRecordManager;
import com.velreren.report.log.logcat.util.LogcatService;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Handler that was the default before this one was installed; each crash is forwarded to it so
     * the platform's usual crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Static, so it reports registration for the whole process no matter which instance set it;
     * only the constructor sets it.
     */
    private static boolean isRegistered = false;
    /**
     * Read and written by both the crashing thread and the crash worker thread; holds "",
     * "CRASH_STATE", "CRASH_REPECT_STATE", or null once a worker has finished.
     */
    private static String crashState = "";
    protected Context mContext;
    private File traceFile;
    private String traceName;
    
    /**
     * Resets the upload timestamp as soon as the class is loaded, before any instance exists.
     */
    static
    {
        ReportSender.lastUploadTime = 0;
    }
    
    public CrashHandler(Context context)
    {
        this.isRegistered = true;
        
        Log.v("LogRecord/CrashHandler", "IsRigisterCrashHandler = " + isRegistered);
        mContext = context;
        
        this.mContext = context;
        // The previous default must be captured before replacing it; read after the next call, it
        // would return this handler and defaultHandler would call back into itself.
        this.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        
        ReportSender.lastUploadTime = 0;
    }
    
    protected boolean isServiceRunning()
    {
        boolean serviceIsRunning = LogcatService.isServiceRunning(mContext);
        
        Log.i("LogRecord/CrashHandler", "isUserAction serviceIsRunning = " + serviceIsRunning);
        
        return serviceIsRunning;
    }

    public static boolean isRigisterCrashHandler()
    {
        return isRegistered;
    }
    
    /**
     * Runs on the dying thread: advance the crash state, start a worker that writes the files,
     * then exit through defaultHandlerAndExit without waiting for the worker.
     */
    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable)
    {
        Log.v("LogRecord/CrashHandler", "QLocalCrashHandler FATAL uncaughtException");
        // The throwable is only printed when present; buildCrashReport on the worker still
        // dereferences it.
        if (throwable != null)
        {
            throwable.printStackTrace(System.err);
        }
        
        try
        {
            // After the worker sets the state to null, neither branch runs.
            if ("".equals(crashState))
            {
                Log.i("LogRecord/CrashHandler", "isCrashState = " + crashState);
                crashState = "CRASH_STATE";
            }
            else if ("CRASH_STATE".equals(crashState))
            {
                Log.i("LogRecord/CrashHandler", "isCrashState = " + crashState);
                crashState = "CRASH_REPECT_STATE";
            }
            LogRecordManager.getInstance().clear();
            
            // The worker writes its files while the crashing thread sleeps in
            // defaultHandlerAndExit; only what the worker finishes before killProcess reaches
            // disk.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    PreferenceStore store = PreferenceStore.getInstance(mContext);
                    // Logged with a default of true here, while getCurrentCrashState reads it with
                    // a default of false, so an unset flag shows as true only in this log line.
                    Log.i("LogRecord/CrashHandler", "iscrash = " + store.getBoolean("iscrash", true));
                    Log.i("LogRecord/CrashHandler", "isCrashState = " + crashState);
                    long traceBegin = System.currentTimeMillis();
                    traceName = FileHelper.buildTimestampedFileName("trace.txt");
                    // Slot 1 holds the trace; AnrTraceReader.read returns null if the cat process
                    // fails.
                    traceFile = FileHelper.createLogFile(traceName, mContext, 1);
                    
                    FileHelper.appendToLogFile(mContext, AnrTraceReader.read(), traceFile, 1);
                    long traceEndx = System.currentTimeMillis();
                    Log.v("LogRecord/CrashHandler", "when crash trace gather time " + (traceEndx - traceBegin));
                    
                    try
                    {
                        String report = buildCrashReport(mContext, throwable);
                        // Reuses an existing slot-0 log file so the report is appended after
                        // earlier logcat output; a new timestamped file is created only when none
                        // is saved.
                        if (FileHelper.getSavedLogFile(mContext, 0) == null)
                        {
                            FileHelper.createLogFile(FileHelper.buildTimestampedFileName("log.txt"), mContext, 0);
                        }
                        FileHelper.appendToLogFile(mContext, report, FileHelper.getSavedLogFile(mContext, 0), 0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    //异常日志
                    if ("CRASH_STATE".equals(crashState))
                    {
                        Log.v("LogRecord/CrashHandler", "CRASH_STATE");
                        // On a first crash with the recording service running, only the flag is
                        // set; otherwise the seedCrashFeedback hook is called.
                        boolean serviceIsRunning = isServiceRunning();
                        if (serviceIsRunning)
                        {
                            Log.i("LogRecord/CrashHandler", "uncaughtException serviceisrunning true");
                            store.putBoolean("iscrash", true);
                        }
                        else
                        {
                            //自动发送反馈逻辑
                            seedCrashFeedback();
                            
                        }
                    }
                    else if ("CRASH_REPECT_STATE".equals(crashState))
                    {
                        Log.v("LogRecord/CrashHandler", "CRASH_REPECT_STATE");
                        // A repeated crash clears the flag instead of setting it.
                        PreferenceStore.getInstance(mContext).putBoolean("iscrash", false);
                        Log.i("LogRecord/CrashHandler", "iscrash = false");
                    }
                    
                    crashState = null;
     
                }

            }).start();
            
            // Called right after start(), so it runs at the same time as the worker.
            defaultHandlerAndExit(thread, throwable);
        }
        catch (OutOfMemoryError e)
        {
            // Reached if, for example, the worker thread cannot be created; the flag is cleared
            // and the process still exits through the previous handler.
            PreferenceStore.getInstance(mContext).putBoolean("iscrash", false);
            Log.i("LogRecord/CrashHandler", "iscrash = false");
            defaultHandlerAndExit(thread, throwable);
        }
    }

    public void seedCrashFeedback()
    {
        
    }
    /**
     * Waits 1500 ms for the worker, forwards to the previous handler, runs the dealAfterCrash
     * hook, then kills this process. An interrupt only shortens the wait.
     */
    public void defaultHandlerAndExit(Thread thread, Throwable throwable)
    {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        defaultHandler(thread, throwable);
        dealAfterCrash();
        // Ends the process even if the previous handler returned normally.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    protected void dealAfterCrash()
    {
        
    }
    
    protected void defaultHandler(Thread thread, Throwable throwable)
    {
        defaultExceptionHandler.uncaughtException(thread, throwable);
        
    }
    
    /**
     * Builds version, Android release and model, message, and one line per frame of the top
     * throwable (causes are not included), then the logcat tail. Returns "" when the package
     * lookup fails.
     */
    private static String buildCrashReport(Context context, Throwable throwable)
    {
        StringBuffer report = new StringBuffer();
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            report.append("Version: " + pInfo.versionName + "(" + pInfo.versionCode + ")\n");
            report.append("Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")\n");
            report.append("FATAL Exception: " + throwable.getMessage() + "\n");
            StackTraceElement[] stacktrace = throwable.getStackTrace();
            
            for (int i = 0; i < stacktrace.length; i++)
            {
                report.append(stacktrace[i].toString() + "\n");
            }
            // Integer division then the shift in trimToLimit: a setting of 51200 gives 512, so the
            // last 512 << 10 = 524288 characters are kept; values below 100 give an empty tail.
            report.append("Logcat Buffer Text = " + LogHelper.getLogcatTail((int)(LogRecordSetting.getLogcatUploadRecordMaxSize(context) / 100)));
            
            return report.toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace(System.err);
        }
        
        return "";
    }
    
    /**
     * Persisted flag written by the crash worker; false when it was never written.
     */
    public static boolean getCurrentCrashState(Context context)
    {
        return PreferenceStore.getInstance(context).getBoolean("iscrash", false);
    }
    
}
