/*
 * Receives a string result and a separate done signal.
 */
package com.velreren.video.api;

public abstract interface ResultListener
{
  public abstract void onDone();

  public abstract void onResult(String paramString);
}
