/*
 * Runs API requests for subclasses, which supply the transport in doRequest and a label in getTag.
 * callAsync queues doCall on a fixed pool of one to four named threads, and it first sleeps when
 * the delayed flag is on and setDelay's deadline has not yet passed. callSync runs doCall on the
 * caller's own thread. doCall numbers the request from a static counter shared by all instances,
 * gets the URL and headers from the ISceneActionData, and reports the body or the failure back to
 * it.
 */
package com.velreren.video.api.caller;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.video.api.log.ApiLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseApiCaller
  implements ApiCaller
{
  /**
   * Shared by every instance; each doCall advances it to get the request id that prefixes its log
   * lines.
   */
  private static long callCount = 0L;
  private final ExecutorService executor;
  /**
   * Gates the pre-call sleep in callAsync; delayMillis and delayUntil have no effect while this is
   * false.
   */
  protected boolean delayed = false;
  protected long delayMillis = 0L;
  /**
   * A wall-clock deadline in ms, set by setDelay to now plus the delay.
   */
  protected long delayUntil = 0L;
  
  /**
   * Sizes the pool from threadCount, so it gets 2 or 4 threads.
   */
  public BaseApiCaller(String paramString)
  {
    this(paramString, threadCount());
  }
  
  public BaseApiCaller(String paramString, int paramInt)
  {
    // Caps the pool at four threads, so a request for 8 gets 4; a count below 1 makes
    // newFixedThreadPool throw IllegalArgumentException.
    paramInt = Math.min(paramInt, 4);
    this.executor = Executors.newFixedThreadPool(paramInt, new PoolThreadFactory(paramString, paramInt));
  }
  
  // Always runs a single worker thread; the count and flag arguments are not used.
  public BaseApiCaller(String paramString, int paramInt, boolean paramBoolean)
  {
    this.delayed = false;
    int i = Math.min(1, 4);
    // SingleThreadFactory names this pool's thread with a "/1" suffix.
    this.executor = Executors.newFixedThreadPool(i, new SingleThreadFactory(paramString, i));
  }
  
  // Two worker threads on machines with at most two cores, four otherwise.
  private static final int threadCount()
  {
    int i = Runtime.getRuntime().availableProcessors();
    ApiLog.log("syncCall", "cpu: " + i);
    if (i <= 2) {
      return 2;
    }
    return 4;
  }
  
  @Override
  public final void setDelay(long paramLong)
  {
    // This is the full sleep length, not the remaining time. For example, setDelay(500) at t=1000
    // gives delayUntil 1500, and a task that starts at 1400 still sleeps 500 ms.
    this.delayMillis = paramLong;
    this.delayUntil = (System.currentTimeMillis() + paramLong);
  }
  
  @Override
  public final void callAsync(final String paramString1, final List<String> paramList, final ISceneActionData paramISceneActionData, final boolean paramBoolean, final String paramString2)
  {
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run()
      {
        // Checked when a worker picks the task up, not when callAsync queued it, so tasks queued
        // earlier but starting after the deadline run without sleeping.
        if ((BaseApiCaller.this.delayed) && (System.currentTimeMillis() < BaseApiCaller.this.delayUntil))
        {
          ApiLog.log("syncCall", "delay " + BaseApiCaller.this.delayUntil);
          try
          {
            Thread.sleep(BaseApiCaller.this.delayMillis);
          }
          catch (InterruptedException localInterruptedException)
          {
            // An interrupt only cuts the sleep short; the stack trace is printed and the call goes
            // ahead.
            localInterruptedException.printStackTrace();
          }
        }
        // Runs on the worker thread, so the ISceneActionData callbacks fire there too.
        BaseApiCaller.this.doCall(paramString1, paramList, paramISceneActionData, paramBoolean, paramString2);
      }
    });
  }
  
  private void doCall(String paramString1, List<String> paramList, ISceneActionData paramISceneActionData, boolean paramBoolean, String paramString2)
  {
    long l;
    // Request ids wrap back to zero instead of overflowing.
    if (callCount == Long.MAX_VALUE)
    {
      l = 0L;
      callCount = l;
    }
    else
    {
      l = callCount + 1L;
      callCount = l;
    }
    // Stays empty when doRequest throws. If onSuccess itself throws, the same catch runs and
    // onException receives the real body.
    String str1 = "";
    // doRequest fills this list of Integers, and it is handed to whichever callback runs.
    ArrayList localArrayList = new ArrayList(2);
    try
    {
      // The action data turns the first argument into the URL that is logged and requested.
      String str2 = paramISceneActionData.onCalling(paramString1);
      ApiLog.log("id=" + l + "," + paramString2, "url = " + str2);
      // The action data may replace the header list; logHeaders skips a null result.
      List localList = paramISceneActionData.onHeader(paramList);
      logHeaders(localList, l);
      long l1 = System.currentTimeMillis();
      str1 = doRequest(str2, localList, paramBoolean, l, localArrayList);
      // The timing covers only doRequest, not the URL and header preparation.
      long l2 = System.currentTimeMillis() - l1;
      ApiLog.log("id=" + l + ", " + paramString2 + ", response_time = " + l2 + "ms", "data = " + str1);
      paramISceneActionData.onSuccess(str1, getTag(), localArrayList);
      return;
    }
    catch (Exception localException)
    {
      ApiLog.log("id=" + l + "," + paramString2, "Exception = " + localException.toString());
      localException.printStackTrace();
      paramISceneActionData.onException(localException, getTag(), str1, localArrayList);
      return;
    }
    catch (Error localError)
    {
      // Errors are wrapped in an Exception so that the callback only ever receives Exceptions;
      // unlike the branch above, no stack trace is printed.
      ApiLog.log("id=" + l + "," + paramString2, "Error = " + localError.getClass().toString());
      paramISceneActionData.onException(new Exception(localError.fillInStackTrace()), getTag(), str1, localArrayList);
    }
  }
  
  private static void logHeaders(List<String> paramList, long paramLong)
  {
    if (paramList != null) {
      for (String str : paramList) {
        ApiLog.log("id=" + paramLong, "header = " + str);
      }
    }
  }
  
  /**
   * The label passed to every onSuccess and onException call.
   */
  protected abstract String getTag();
  
  @Override
  public final void callSync(String paramString1, List<String> paramList, ISceneActionData paramISceneActionData, boolean paramBoolean, String paramString2)
  {
    try
    {
      doCall(paramString1, paramList, paramISceneActionData, paramBoolean, paramString2);
      return;
    }
    catch (Exception localException)
    {
      // Reached only if something escapes doCall, such as an exception thrown by onException
      // inside doCall's own catch; the failure is reported with an empty body and a null list.
      paramISceneActionData.onException(localException, getTag(), "", null);
    }
  }
  
  /**
   * Performs the request to the given URL with the given headers, flag and request id, may add
   * Integers to the last list, and returns the response body; anything it throws is reported
   * through onException.
   */
  protected abstract String doRequest(String paramString, List<String> paramList, boolean paramBoolean, long paramLong, List<Integer> paramList1)
    throws Exception;
}
