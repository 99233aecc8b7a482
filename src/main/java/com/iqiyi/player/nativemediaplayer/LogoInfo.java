package com.iqiyi.player.nativemediaplayer;

/**
 * The logo information the native side returns from GetLogoInfo.
 */
public class LogoInfo {
}
