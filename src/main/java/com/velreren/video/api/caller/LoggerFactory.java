/*
 * Hands out ApiCaller instances built as TaggedLogger: one shared default tagged "TVApi", or a new
 * one per call for any other tag.
 */
package com.velreren.video.api.caller;

public final class LoggerFactory
{
  private static final ApiCaller defaultLogger = new TaggedLogger("TVApi");
  
  public static ApiCaller getDefault()
  {
    return defaultLogger;
  }
  
  public static ApiCaller create(String paramString)
  {
    return new TaggedLogger(paramString, (byte)0);
  }
  
  /**
   * Passes a char where create passes a byte, which selects a different TaggedLogger constructor.
   */
  public static ApiCaller createQuiet(String paramString)
  {
    return new TaggedLogger(paramString, '\000');
  }
}
