/*
 * Runs requests on a fixed thread pool and reports each outcome to a RequestListener. executeAsync
 * queues a task on the pool, while executeSync runs on the caller's thread. Both go through
 * doExecute, which numbers the request and lets the listener rewrite the URL and headers. It then
 * calls the subclass's doRequest and passes the response, getStatusCode() and the timings to
 * onSuccess or onError. The request counter is static, so every instance shares it.
 */
package com.velreren.video.api.a;

import com.velreren.video.api.b.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class AbstractRequestExecutor
  implements RequestExecutor
{
  /**
   * Set only by the three-argument constructor and checked by every queued task.
   */
  protected boolean throttled = false;
  private final ExecutorService executor;
  private static long requestCounter;

  public AbstractRequestExecutor(String tag)
  {
    this(tag, logCpuCount());
  }

  /**
   * Chooses the pool size for the one-argument constructor: 2 threads with up to 2 cores,
   * otherwise 4, so 8 cores gives 4.
   */
  private static int logCpuCount()
  {
    int cores = Runtime.getRuntime().availableProcessors();
    Logger.log("syncCall", "cpu: " + String.valueOf(cores));
    int threadCount = 2;
    if (cores > 2)
      threadCount = 4;
    return threadCount;
  }

  public AbstractRequestExecutor(final String tag, int maxThreadCount)
  {
    // Caps the pool at 4, so asking for 10 threads yields 4; each thread is named after the tag.
    int count = Math.min(maxThreadCount, 4);
    this.executor = Executors.newFixedThreadPool(count, new ThreadFactory()
    {
      public Thread newThread(Runnable runnable)
      {
        return new Thread(runnable, tag);
      }
    });
  }

  public AbstractRequestExecutor(final String tag, int maxThreadCount, boolean throttled)
  {
    this.throttled = true;
    // Builds a single-thread pool, so queued requests run one at a time.
    int count = Math.min(1, 4);
    this.executor = Executors.newFixedThreadPool(count, new ThreadFactory()
    {
      public Thread newThread(Runnable runnable)
      {
        return new Thread(runnable, tag);
      }
    });
  }

  /**
   * Subclasses perform the request from the URL, headers, post flag and request id, append timings
   * to the last list, and return the body or throw.
   */
  protected abstract String doRequest(String paramString1, List<String> paramList, boolean paramBoolean, long paramLong, List<Integer> paramList1)
    throws Exception;

  /**
   * Read after doRequest returns or throws, to report that request's status.
   */
  protected abstract String getStatusCode();

  public final void executeAsync(final String url, final List<String> headers, final RequestListener listener, final boolean post, final String tag)
  {
    this.executor.execute(new Runnable()
    {
      public final void run()
      {
        if (throttled)
        {
          long tick = System.currentTimeMillis();
          if (tick < 0L)
          {
            try
            {
              Thread.sleep(0L);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
        }
        doExecute(url, headers, listener, post, tag);
      }
    }
    );
  }

  private void doExecute(String url, List<String> headers, RequestListener listener, boolean post, String tag)
  {
    long id;
    // Wraps to 0 at Long.MAX_VALUE instead of overflowing into negative ids.
    if (requestCounter == 9223372036854775807L)
      id = 0L;
    else
      id = requestCounter + 1L;
    requestCounter = id;

    // Stays empty when the failure comes before any response, so onError receives "".
    String response = "";
    // Filled by doRequest (one entry per attempt in HttpRequestExecutor) and handed to the
    // listener on both paths.
    List timings = new ArrayList(2);
    try
    {
      String transformUrl = listener.transformUrl(url);
      Logger.log("id=" + id + "," + tag, "url = " + transformUrl);
      List actualHeaders = listener.transformHeaders(headers);

      logHeaders(actualHeaders, id);
      long startTime = System.currentTimeMillis();
      response = doRequest(transformUrl, actualHeaders, post, id, timings);
      long consumingTime = System.currentTimeMillis() - startTime;
      Logger.log("id=" + id + "," + tag + ",t=" + consumingTime + "ms", "response is " + response);
      // This call sits inside the try block, so an exception thrown by onSuccess is reported again
      // through onError.
      listener.onSuccess(response, getStatusCode(), timings);
    }
    catch (Exception ex)
    {
      Logger.log("id=" + id + "," + tag, "Exception = " + ex.toString());
      ex.printStackTrace();
      listener.onError(ex, getStatusCode(), response, timings);
    }
    catch (Error err)
    {
      Logger.log("id=" + id + "," + tag, "Error = " + err.getClass().toString());
      listener.onError(new Exception(err.fillInStackTrace()), getStatusCode(), response, timings);
    }
  }

  /**
   * Logs each header under the request id; a null list is skipped.
   */
  private static void logHeaders(List<String> actualHeaders, long id)
  {
    if (actualHeaders != null)
    {
      Iterator iter = actualHeaders.iterator();
      while (iter.hasNext())
      {
        String header = (String)iter.next();
        Logger.log("id=" + id, "header = " + header);
      }
    }
  }

  /**
   * doExecute already catches failures from the request and from onSuccess. This catch only sees
   * exceptions thrown by onError itself, and reports them to onError again with an empty response
   * and null timings.
   */
  public final void executeSync(String url, List<String> headers, RequestListener listener, boolean post, String tag)
  {
    try
    {
      doExecute(url, headers, listener, post, tag);
    }
    catch (Exception e)
    {
      listener.onError(e, getStatusCode(), "", null);
    }
  }
}
