/*
 * A callback pair like ErrorCallback, except that onException takes the exception before the
 * string.
 */
package com.velreren.video.api;

public abstract interface ResultCallback
{
  public abstract void onException(Exception paramException, String paramString);
  
  public abstract void onSuccess(String paramString);
}
