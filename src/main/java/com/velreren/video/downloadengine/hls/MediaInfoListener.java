/*
 * For each execute, MediaInfoRequest calls at most one of these, on its own thread.
 */
package com.velreren.video.downloadengine.hls;

import com.velreren.video.downloadengine.constants.ErrorCodes;

/**
 * Receives the result of a media info request.
 */
public interface MediaInfoListener {
    void onMediaInfoReady(MediaInfo mediaInfo);

    void onMediaInfoError(ErrorCodes errorCode);
}
