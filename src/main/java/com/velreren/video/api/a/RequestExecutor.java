/*
 * Contract for running a request, given its URL, headers, listener, post flag and tag, either
 * queued on a worker thread or on the caller's thread.
 */
package com.velreren.video.api.a;

import java.util.List;

public abstract interface RequestExecutor
{
  public abstract void executeAsync(String paramString1, List<String> paramList, RequestListener paramRequestListener, boolean paramBoolean, String paramString2);

  public abstract void executeSync(String paramString1, List<String> paramList, RequestListener paramRequestListener, boolean paramBoolean, String paramString2);
}
