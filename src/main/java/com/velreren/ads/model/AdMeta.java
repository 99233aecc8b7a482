/*
 * Holds a status code, a message and a URL, set only by the constructor and read back through
 * getters.
 */
package com.velreren.ads.model;

public final class AdMeta {

    private int status;
    private String message;
    private String url;

    public AdMeta(int status, String message, String url) {
        this.status = status;
        this.message = message;
        this.url = url;
    }

    public final int getStatus() {
        return status;
    }

    public final String getMessage() {
        return message;
    }

    public final String getUrl() {
        return url;
    }
}
