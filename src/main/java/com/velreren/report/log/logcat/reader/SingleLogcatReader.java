/*
 * Holds a logcat Process and a BufferedReader, both obtained from LogcatReader at construction.
 * Callers pull lines with readLine until it returns null, then call close.
 */
package com.velreren.report.log.logcat.reader;

import android.os.Build;
import android.util.Log;

import com.velreren.report.log.LogHelper;
import com.velreren.report.log.logcat.util.LogcatReader;

import java.io.BufferedReader;
import java.io.IOException;

public class SingleLogcatReader
{
  private Process process = null;
  private BufferedReader reader = null;

  public SingleLogcatReader()
    throws IOException
  {
    this.process = LogcatReader.getLogcatProcess();
    this.reader = LogcatReader.execAndRead(LogHelper.getLogcatArgs());
  }

  public void close()
  {
    // The field only decides whether to tear down; destroyCurrentProcess acts on LogcatReader's
    // static current process, not on this field.
    if (this.process != null)
    {
      Log.v("LogRecord/SingleLogcatReader", "mLogcatProcess = " + this.process.toString());
      LogcatReader.destroyCurrentProcess();
      Log.v("LogRecord/SingleLogcatReader", "killed logcat process");
    }
    // The reader is closed here only below API 16; on newer versions close leaves it open.
    if ((Build.VERSION.SDK_INT < 16) && (this.reader != null))
    {
      try
      {
        this.reader.close();
      }
      catch (IOException localIOException)
      {
        Log.v("LogRecord/SingleLogcatReader", "unexpected exception", localIOException);
      }
    }
  }

  public String readLine()
    throws IOException
  {
    return this.reader.readLine();
  }
}
