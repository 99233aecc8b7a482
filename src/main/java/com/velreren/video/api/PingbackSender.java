/*
 * Single-method contract, implemented by PingbackApi, for sending a pingback URL.
 */
package com.velreren.video.api;

public abstract interface PingbackSender
{
  public abstract void sendPingback(CompletionListener paramCompletionListener, String paramString);
}
