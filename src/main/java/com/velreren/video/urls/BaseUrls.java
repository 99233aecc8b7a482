/*
 * Stores the primary and fallback stats hosts that subclasses build URLs from.
 */
package com.velreren.video.urls;

public class BaseUrls {
    protected static String msgHost = "http://msg.stats.example/";
    protected static String fallbackMsgHost = "http://msg.backup.example/";
}
