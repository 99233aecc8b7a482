/*
 * Checked exception that hands its text to Exception, so getMessage returns it.
 */
package com.velreren.video.messagecenter.center.config;

/**
 * 信息异常
 * 
 */
public class MsgException extends Exception {
    public MsgException(String msg) {
        super(msg);
    }
}
