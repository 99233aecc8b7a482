package com.velreren.video.messagecenter.core.common;

/**
 * 消息核心类
 * 
 */
public final class MessageCore {
}
