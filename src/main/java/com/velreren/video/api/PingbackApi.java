/*
 * Sends pingbacks as fire-and-forget requests through one shared instance. The singleton owns a
 * RequestExecutor obtained from ClientFactory. sendPingback passes the URL to that executor's
 * executeAsync and wraps the caller's CompletionListener in a RequestListener that forwards the
 * outcome.
 */
package com.velreren.video.api;

import com.velreren.video.api.a.ClientFactory;
import com.velreren.video.api.a.RequestExecutor;
import com.velreren.video.api.a.RequestListener;
import com.velreren.video.api.b.Logger;

import java.util.List;

public final class PingbackApi extends BaseApi
  implements PingbackSender
{
  private static final PingbackApi instance;
  private RequestExecutor client;

  static
  {
    PingbackApi localPingbackApi = new PingbackApi();
    instance = localPingbackApi;
  }

  public static PingbackApi getInstance()
  {
    return instance;
  }

  private PingbackApi()
  {
    RequestExecutor localRequestExecutor = ClientFactory.create("PingbackApi");
    this.client = localRequestExecutor;
  }

  public final void sendPingback(final CompletionListener paramCompletionListener, String paramString)
  {
    // Fails fast, because the asynchronous outcome has no other place to be delivered.
    if (paramCompletionListener == null)
      throw new NullPointerException("A callback is needed for PingbackApi call().");

    RequestExecutor localRequestExecutor = this.client;
    String str1 = paramString;
    List<String> str2 = null;
    boolean bool = false;
    // The response body, status and timings are all dropped. Success only triggers onComplete and
    // a log line, and failure passes on just the exception.
    RequestListener local1 = new RequestListener()
    {
      public final void onSuccess(String response, String status, List<Integer> timings)
      {
        paramCompletionListener.onComplete();
        Logger.log("Pingback", "Done.");
      }

      public final void onError(Exception ex, String status, String response, List<Integer> timings)
      {
        paramCompletionListener.onError(ex);
      }

      public final String transformUrl(String srcUrl)
      {
        return srcUrl;
      }

      public final List<String> transformHeaders(List<String> srcHeaders)
      {
        return null;
      }
    };
    // Arguments are the URL, a null header list, the listener, post set to false and a null tag.
    localRequestExecutor.executeAsync(str1, str2, local1, bool, null);
  }
}
