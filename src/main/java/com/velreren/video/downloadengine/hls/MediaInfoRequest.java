/*
 * Runs DownloadSource.getTask on a new thread named "MediaInfoRequest" and turns the result into
 * one callback. A null task becomes ERROR_NETWORK; otherwise the listener gets a MediaInfo with
 * the summed segment sizes. Set the listener before execute; it is called on that thread, not the
 * caller's.
 */
package com.velreren.video.downloadengine.hls;

import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.source.DownloadSource;
import com.velreren.video.downloadengine.task.DownloadTask;

/**
 * Reads a source's segments on a thread of its own and reports their total size to the listener, or
 * ERROR_NETWORK when the source cannot be read.
 */
public class MediaInfoRequest {
    private final DownloadSource source;
    private MediaInfoListener listener;

    public MediaInfoRequest(DownloadSource source) {
        this.source = source;
    }

    public void setListener(MediaInfoListener listener) {
        this.listener = listener;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadTask task = source.getTask();
                // Checked only after getTask, so the playlist and its HEAD requests are still made
                // when no listener is set.
                if (listener == null) {
                    return;
                }
                if (task == null) {
                    listener.onMediaInfoError(ErrorCodes.ERROR_NETWORK);
                    return;
                }
                listener.onMediaInfoReady(new MediaInfo(task.getTotalSize()));
            }
        }, "MediaInfoRequest").start();
    }
}
