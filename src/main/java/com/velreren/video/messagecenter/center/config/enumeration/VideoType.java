package com.velreren.video.messagecenter.center.config.enumeration;

/**
 * The kind of a video (IBasicVideo.getVideoType()); the code names no kind yet.
 */
public enum VideoType {
}
