/*
 * Lets a reflected call be held and run later without the caller handling Method.
 */
package com.velreren.video.utils.volume.reflect;

/**
 * A method looked up once and called later with its arguments.
 */
public interface MethodInvoker {
    Object invoke(Object... args);
}
