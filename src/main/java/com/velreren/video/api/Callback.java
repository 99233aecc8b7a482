/*
 * Generic two-outcome callback: a typed result or an ApiException.
 */
package com.velreren.video.api;

public abstract interface Callback<T>
{
  public abstract void onException(ApiException paramApiException);

  public abstract void onSuccess(T paramT);
}
