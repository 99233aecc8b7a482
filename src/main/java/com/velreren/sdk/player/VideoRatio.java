/*
 * Enumerates the four fill modes a player can be set to.
 */
package com.velreren.sdk.player;

/**
 * How the video fills its view (see {@link IMediaPlayer#setVideoRatio}): its own ratio, 4:3, 16:9,
 * or spread over the whole view.
 */
public enum VideoRatio {
    ORIGINAL, FOUR_THREE, SIXTEEN_NINE, OVERSPREAD
}
