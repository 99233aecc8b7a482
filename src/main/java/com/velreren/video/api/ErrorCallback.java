/*
 * A callback pair: onSuccess gets one string, and onException gets a string followed by the
 * exception.
 */
package com.velreren.video.api;

public abstract interface ErrorCallback
{
  public abstract void onException(String paramString, Exception paramException);
  
  public abstract void onSuccess(String paramString);
}
