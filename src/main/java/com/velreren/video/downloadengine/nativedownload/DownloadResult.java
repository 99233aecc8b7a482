/*
 * A plain holder filled through setters. HttpDownloadTask sets the key and both sizes on every
 * report, adds COMPLETED only on the last one, and adds an error code only on failures. A field
 * that is not set stays null or 0, so a progress report has a null state and a null error code,
 * and an error report carries 0 for both sizes.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.downloadengine.constants.DownLoadState;
import com.velreren.video.downloadengine.constants.ErrorCodes;

/**
 * What the download engine reports for one video: its key (tvQid + "_" + vd), the bytes it has (or, from a media
 * info fetch, the stream's size), the total length, and its state or error code.
 */
public class DownloadResult {
    private String key;
    private long currentSize;
    private long totalLen;
    private DownLoadState state;
    private ErrorCodes errorCode;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalLen() {
        return totalLen;
    }

    public void setTotalLen(long totalLen) {
        this.totalLen = totalLen;
    }

    public DownLoadState getState() {
        return state;
    }

    public void setState(DownLoadState state) {
        this.state = state;
    }

    public ErrorCodes getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCodes errorCode) {
        this.errorCode = errorCode;
    }
}
