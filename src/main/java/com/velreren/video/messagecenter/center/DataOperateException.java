/*
 * Checked exception that keeps its text in a private field read by getExceptionMessage, so
 * getMessage stays null.
 */
package com.velreren.video.messagecenter.center;

public class DataOperateException extends Exception {

    private String message;

    public DataOperateException(String msg) {
        message = msg;
    }

    public String getExceptionMessage() {
        return message;
    }

}
