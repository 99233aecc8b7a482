/*
 * Declares an empty interface that NetWorkManager implements, adding no methods.
 */
package com.velreren.video.network;

public interface NetWorkManagerContract {
}
