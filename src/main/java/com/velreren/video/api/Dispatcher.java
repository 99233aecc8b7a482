/*
 * Contract with send and sendAsync variants, each taking two strings and a ResultListener.
 */
package com.velreren.video.api;

public abstract interface Dispatcher
{
  public abstract void send(String paramString1, ResultListener paramResultListener, String paramString2);

  public abstract void sendAsync(String paramString1, ResultListener paramResultListener, String paramString2);
}
