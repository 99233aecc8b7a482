/*
 * Reports the end of a fire-and-forget call as completion or exception.
 */
package com.velreren.video.api;

public abstract interface CompletionListener
{
  public abstract void onComplete();

  public abstract void onError(Exception paramException);
}
