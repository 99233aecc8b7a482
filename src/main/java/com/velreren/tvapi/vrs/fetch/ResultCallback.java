/*
 * Four ways to load a result into a VrsCallback: synchronous or asynchronous, each with or without
 * a RequestLogger, all taking variable string parameters.
 */
package com.velreren.tvapi.vrs.fetch;

import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.video.api.ApiResult;

public interface ResultCallback<T extends ApiResult> {

  public abstract void loadSync(final VrsCallback<T> callback, String... params);
  public abstract void loadAsync(final VrsCallback<T> callback, String... params);
  public abstract void loadSyncWith(final VrsCallback<T> callback, RequestLogger logger, String... params);
  public abstract void loadAsyncWith(final VrsCallback<T> callback, RequestLogger logger, String... params);
}
