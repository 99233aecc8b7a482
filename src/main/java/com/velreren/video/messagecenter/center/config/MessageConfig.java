/*
 * The static initializer creates one ConfigListHolder and one MessageCore when the class loads,
 * and getDefaultValue always returns 0.
 */
package com.velreren.video.messagecenter.center.config;

import com.velreren.video.messagecenter.core.common.MessageCore;

/**
 * 配置
 * 
 */
public final class MessageConfig {

    static {
        new ConfigListHolder();
        new MessageCore();
    }

    public static long getDefaultValue() {
        return 0L;
    }
}
