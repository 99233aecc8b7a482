/*
 * HttpDownloadTask sets it only on the final onStateChange result.
 */
package com.velreren.video.downloadengine.constants;

/**
 * The state a download task reports to its listener when it ends well.
 */
public enum DownLoadState {
    COMPLETED
}
