/*
 * A sender contract with send and sendAsync variants that share one signature: a string, a
 * ResultCallback, then a second string.
 */
package com.velreren.video.api;

public abstract interface RequestSender
{
  public abstract void send(String paramString1, ResultCallback paramResultCallback, String paramString2);
  
  public abstract void sendAsync(String paramString1, ResultCallback paramResultCallback, String paramString2);
}
