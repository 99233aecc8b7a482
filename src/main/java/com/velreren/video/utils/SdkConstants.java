/*
 * Holds a shared string constant used to tag playback information.
 */
package com.velreren.video.utils;

/**
 * SDK 内部使用的一些常量
 *
 */
public class SdkConstants {

    public static final String TAG_PLAYBACK_INFO = "tag_playback_info";
}
