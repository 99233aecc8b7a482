package com.velreren.report.log.logcat.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.velreren.report.config.setting.LogRecordSetting;
import com.velreren.report.crash.trace.AnrTraceReader;
import com.velreren.report.helper.FileHelper;
import com.velreren.report.helper.PreferenceStore;
import com.velreren.report.listener.registry.ListenerRegistry;
import com.velreren.report.log.logcat.util.LogcatReader;
import com.velreren.report.log.logcat.reader.LogcatReaderLoader;
import com.velreren.report.log.logcat.reader.SingleLogcatReader;

import java.io.File;

/**
 * An IntentService that records logcat output into a timestamped log file, once per session.
 * onCreate loads the persisted start count, marks the service as running and may start a timer
 * that raises the killed and timedOut flags. onHandleIntent records only when there is no crash
 * flag and the incremented count is 1. It buffers lines and flushes them every configured number
 * of lines, then reports success or failure to the registered listener. onDestroy either clears
 * the logs after a timeout or writes an ANR trace and requests feedback, and then resets the count
 * and the crash flag.
 */
public class LogcatRecordingService extends IntentService
{
  /**
   * Static so that every instance shares it; it makes the worker thread and the onDestroy thread
   * close the reader one at a time.
   */
  private static Object lock = new Object();
  private Context context;
  /**
   * Checked by the read loop after each line. The timer sets it, and so does a successful close in
   * killProcess.
   */
  boolean killed = false;
  private SingleLogcatReader logcatReader;
  private StringBuilder logBuffer;
  private String logFileName;
  private PreferenceStore preferences;
  /**
   * Set only by the timer; onDestroy uses it to choose between discarding the log and capturing a
   * trace.
   */
  boolean timedOut = false;
  private String traceFileName;
  private File traceFile;
  private boolean isCrash;
  /**
   * Mirrors the "serviceStartTime" preference; onDestroy resets it to 0, so the next session
   * starts counting from 1.
   */
  private int startCount;
  private long traceStartTime;
  private long traceEndTime;
  private long traceDuration;

  public LogcatRecordingService()
  {
    super("LogcatRecordingService");
    // With redelivery on, if the process dies before onHandleIntent returns, the system restarts
    // the service and delivers the same intent again.
    setIntentRedelivery(true);
  }

  /**
   * Double-checked: the outer test skips locking when the reader is already closed, and the inner
   * test under the lock makes close run once even if two threads arrive together. Any exception is
   * only printed.
   */
  private void killProcess()
  {
    Log.i("LogRecord/LogcatRecordingService", "killProcess mIsKilled = " + this.killed);
    try
    {
      if (!this.killed)
      {
        synchronized (lock)
        {
          Log.v("LogRecord/LogcatRecordingService", "mLogcatReader = " + this.logcatReader.toString());
          if ((!this.killed) && (this.logcatReader != null))
          {
            this.logcatReader.close();
            this.killed = true;
          }
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void onCreate()
  {
    super.onCreate();
    Log.v("LogRecord/LogcatRecordingService", "OnCreate");
    this.context = getApplicationContext();
    this.preferences = PreferenceStore.getInstance(this.context);
    this.startCount = this.preferences.getInt("serviceStartTime", 0);
    this.preferences.putBoolean("serviceisrunning", true);
    // The stored value gates whether a timer starts and sets its length (30 minutes by default).
    long timeout = PreferenceStore.getInstance(this.context).getLong("record_timeout", LogRecordSetting.getRecordTimeout());
    if (timeout > 0L)
    {
      // Stops the recording once the timer runs out
      CountDownTimer local2 = new CountDownTimer(timeout, 1000L)
      {
        public void onFinish()
        {
          LogcatRecordingService.this.killed = true;
          // timedOut lets onDestroy tell a timeout apart from a normal stop; killed alone only
          // ends the read loop.
          LogcatRecordingService.this.timedOut = true;
        }

        public void onTick(long paramAnonymousLong)
        {
        }
      };
      local2.start();
    }
  }

  protected void onHandleIntent(Intent paramIntent)
  {
    Log.v("LogRecord/LogcatRecordingService", "onHandleIntent()");
    // With the crash flag set, nothing is recorded and onDestroy takes its crash branch.
    this.isCrash = this.preferences.getBoolean("iscrash", false);
    if (this.isCrash)
      return;
    this.startCount = (1 + this.startCount);
    this.preferences.putInt("serviceStartTime", this.startCount);
    Log.i("LogRecord/LogcatRecordingService", "handleIntent mServiceStartTime = " + this.startCount);
    // IntentService handles intents one after another, so a second queued intent raises the count
    // to 2 and returns at once. onDestroy then reads 2 and skips both the trace and the timeout
    // handling.
    if ((this.isCrash) || (this.startCount != 1))
      return;
    this.logBuffer = new StringBuilder();
    try
    {
      try
      {
        // A failed load is only logged. With no reader, the first readLine call throws, and the
        // outer catch and the finally block still run.
        LogcatReaderLoader localLogcatReaderLoader = (LogcatReaderLoader)paramIntent.getParcelableExtra("loader");
        this.logcatReader = localLogcatReaderLoader.loadReader();
      }
      catch (Exception localLoadException)
      {
        Log.v("LogRecord/LogcatRecordingService", "Exception = " + localLoadException);
      }
      this.logFileName = FileHelper.buildTimestampedFileName("log.txt");
      FileHelper.createLogFile(this.logFileName, this.context, 0);
      int i = 0;
      // The period must be positive: with 0 the modulo below throws ArithmeticException, which the
      // outer catch turns into an early end.
      int j = LogRecordSetting.getLogLinePeriod(this.context);
      while (true)
      {
        String str = this.logcatReader.readLine();
        // Null marks the end of the stream. Because killed is tested only after readLine returns,
        // a stop takes effect when the next line arrives.
        if ((str == null) || (this.killed))
          break;
        this.logBuffer.append(str).append("\n");
        i++;
        // Flush the buffered lines to the log file every j lines
        if (i % j == 0)
        {
          FileHelper.appendToLogFile(this.context, this.logBuffer, FileHelper.getSavedLogFile(this.context, 0), 0);
          // Clearing keeps only unflushed lines for the final write. For example, with a period of
          // 100 and 250 lines, two flushes write 200 lines and the finally block writes the last
          // 50.
          this.logBuffer.delete(0, this.logBuffer.length());
        }
      }
    }
    catch (Exception localException)
    {
      Log.v("LogRecord/LogcatRecordingService", "unexpected exception", localException);
    }
    finally
    {
      try
      {
        // The reader is closed before the final append, and that append's boolean result alone
        // picks the success or the failure callback.
        killProcess();
        Log.v("LogRecord/LogcatRecordingService", "logrecord ended");
        if (FileHelper.appendToLogFile(this.context, this.logBuffer, FileHelper.getSavedLogFile(this.context, 0), 0))
        {
          if (ListenerRegistry.getInstance().getListener() != null)
            ListenerRegistry.getInstance().getListener().gatherRecordSuccess();
        }
        else if (ListenerRegistry.getInstance().getListener() != null)
          ListenerRegistry.getInstance().getListener().gatherRecordFail("0");
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
    }
  }

  public void onDestroy()
  {
    // Fetched before the try block so the finally block can reset the preferences even after an
    // exception.
    PreferenceStore localPreferenceStore = PreferenceStore.getInstance(this.context);
    try
    {
      Log.v("LogRecord/LogcatRecordingService", "OnDestory");
      super.onDestroy();
      localPreferenceStore.putBoolean("serviceisrunning", false);
      // A missing key counts as 1. The work runs on a new thread because onDestroy runs on the
      // main thread and this path does file and trace IO.
      if ((!this.isCrash) && (localPreferenceStore.getInt("serviceStartTime", 1) == 1))
      {
        Thread local3 = new Thread(new Runnable()
        {
          public void run()
          {
            if (LogcatRecordingService.this.timedOut)
            {
              LogcatRecordingService.this.killProcess();
              FileHelper.clearLogDirectory(LogcatRecordingService.this.context);
              if (ListenerRegistry.getInstance().getListener() != null)
              {
                ListenerRegistry.getInstance().getListener().logServiceTimeout();
                Log.v("LogRecord/LogcatRecordingService", "log运行时间太长，已自动关闭");
              }
            }
            else
            {
              // Without a timeout, the ANR trace goes to a second timestamped file; the elapsed
              // time of that read and write is logged.
              LogcatRecordingService.this.traceFileName = FileHelper.buildTimestampedFileName("trace.txt");
              LogcatRecordingService.this.traceFile = FileHelper.createLogFile(LogcatRecordingService.this.traceFileName, LogcatRecordingService.this.context, 1);
              LogcatRecordingService.this.traceStartTime = System.currentTimeMillis();
              FileHelper.appendToLogFile(LogcatRecordingService.this.context, AnrTraceReader.read(), LogcatRecordingService.this.traceFile, 1);
              LogcatRecordingService.this.traceEndTime = System.currentTimeMillis();
              LogcatRecordingService.this.traceDuration = (LogcatRecordingService.this.traceEndTime - LogcatRecordingService.this.traceStartTime);
              Log.v("LogRecord/LogcatRecordingService", "normal gather tracetime = " + LogcatRecordingService.this.traceDuration);
              LogcatRecordingService.this.traceStartTime = System.currentTimeMillis();
              // Closing again is harmless, because killProcess returns early once killed is set.
              LogcatRecordingService.this.killProcess();
              if (ListenerRegistry.getInstance().getListener() != null)
                ListenerRegistry.getInstance().getListener().sendFeedback();
            }
          }
        });
        local3.start();
      }
      else if (this.isCrash)
      {
        // A crash session skips the trace and reports success and feedback directly.
        if (ListenerRegistry.getInstance().getListener() != null)
          ListenerRegistry.getInstance().getListener().gatherRecordSuccess();
        if (ListenerRegistry.getInstance().getListener() != null)
          ListenerRegistry.getInstance().getListener().sendFeedback();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      // The finally block runs even after the return in the catch, so any remaining logcat process
      // is destroyed and the counter and crash flag are always reset, possibly before the
      // background thread finishes.
      if (LogcatReader.getLogcatProcess() != null)
      {
        Log.v("LogRecord/LogcatRecordingService", "OnDestory to kill logcat process");
        LogcatReader.destroyCurrentProcess();
      }
      localPreferenceStore.putInt("serviceStartTime", 0);
      localPreferenceStore.putBoolean("iscrash", false);
    }
  }

  public void onStart(Intent paramIntent, int paramInt)
  {
    Log.v("LogRecord/LogcatRecordingService", "onStart");
    super.onStart(paramIntent, paramInt);
  }

  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    Log.v("LogRecord/LogcatRecordingService", "onStartCommand");
    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
  }

  public void setIntentRedelivery(boolean paramBoolean)
  {
    // Only logs, then delegates; the constructor's call also passes through here.
    Log.v("LogRecord/LogcatRecordingService", "setIntentRedelivery " + paramBoolean);
    super.setIntentRedelivery(paramBoolean);
  }
}
