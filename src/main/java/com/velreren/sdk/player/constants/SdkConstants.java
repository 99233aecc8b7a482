/*
 * Holds two intent extra keys and integer result codes, where zero means success and negative
 * values mark failures.
 */
package com.velreren.sdk.player.constants;

public class SdkConstants
{
  public static final String INTENT_PARAM_ALBUM_INFO = "albumInfo";
  public static final String INTENT_PARAM_VIDEO_TYPE = "videoType";
  
  public static final int NO_ERROR = 0;
  public static final int PLUGIN_LOAD_FAIL = -1;
  public static final int SDK_INIT_FAIL = -2;
  /**
   * Shares -1 with PLUGIN_LOAD_FAIL and LOGIN_INVALID_USER, so a code only has meaning alongside
   * the call that returned it.
   */
  public static final int SDK_INIT_DEV_CHECK_FAIL = -1;
  public static final int SDK_INIT_UNKNOWN_ERROR = -100;
  
  public static final int LOGIN_INVALID_USER = -1;
  
  public static final int LOGIN_FAIL = -2;
}
