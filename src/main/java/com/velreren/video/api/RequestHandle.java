/*
 * A handle contract for attaching an ErrorCallback with a string and for setting a long timeout.
 */
package com.velreren.video.api;

public abstract interface RequestHandle
{
  public abstract void setCallback(ErrorCallback paramErrorCallback, String paramString);
  
  public abstract void setTimeout(long paramLong);
}
