/*
 * Mutable pair of a text label, empty by default, and a byte count starting at zero, exposed
 * through plain getters and setters.
 */
package com.velreren.video.downloader.model;

/**
 * Label Count holder
 *
 */
public final class LabelCountHolder {

    private String label = "";
    private long    byteCount = 0;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final long getByteCount() {
        return byteCount;
    }

    public final void setByteCount(long byteCount) {
        this.byteCount = byteCount;
    }
}
