/*
 * Plain holder of four upload switches, read through its is-getters; a new instance starts with
 * the field defaults.
 */
package com.velreren.report.upload.config;

/**
 * Which sections go with an upload: the iqiyi log and logcat by default, the trace when asked;
 * the uploaded files are deleted after a successful upload.
 */
public class UploadOption {
    private boolean uploadIqiyiBuffer = true;
    private boolean uploadLogcat = true;
    private boolean uploadTrace = false;
    private boolean uploadFileDelete = true;

    public boolean isUploadIqiyiBuffer() {
        return uploadIqiyiBuffer;
    }

    public boolean isUploadLogcat() {
        return uploadLogcat;
    }

    public boolean isUploadTrace() {
        return uploadTrace;
    }

    public boolean isUploadFileDelete() {
        return uploadFileDelete;
    }

    /**
     * The trace switch is the only one that can change, so the other three keep their field
     * defaults for the life of the instance. For example, new UploadOption() followed by
     * setIsUploadTrace(true) takes all three sections.
     */
    public void setIsUploadTrace(boolean uploadTrace) {
        this.uploadTrace = uploadTrace;
    }
}
