/*
 * Per-request callbacks for a RequestExecutor: first it lets the listener rewrite the URL and
 * headers, then it reports the body or the failure together with the status and timings.
 */
package com.velreren.video.api.a;

import java.util.List;

public abstract interface RequestListener
{
  public abstract void onSuccess(String paramString1, String paramString2, List<Integer> paramList);

  public abstract void onError(Exception paramException, String paramString1, String paramString2, List<Integer> paramList);

  public abstract String transformUrl(String paramString);

  public abstract List<String> transformHeaders(List<String> paramList);
}
