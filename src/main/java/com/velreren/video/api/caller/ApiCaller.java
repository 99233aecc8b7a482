/*
 * A contract for making a call synchronously or asynchronously from a string, header lines, an
 * ISceneActionData, a flag and a label string, and for setting a delay as a long.
 */
package com.velreren.video.api.caller;

import com.velreren.sdk.player.ISceneActionData;

import java.util.List;

public abstract interface ApiCaller
{
  public abstract void callSync(String paramString1, List<String> paramList, ISceneActionData paramISceneActionData, boolean paramBoolean, String paramString2);
  
  public abstract void callAsync(String paramString1, List<String> paramList, ISceneActionData paramISceneActionData, boolean paramBoolean, String paramString2);
  
  public abstract void setDelay(long paramLong);
}
