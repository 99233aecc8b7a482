package com.velreren.video.player.error;

/**
 * An {@link ISdkError} that also provides extra information about the error for debugging.
 */
public interface IDebugError extends ISdkError {

    /**
     * Gets some extra information for debugging.
     */
    String getDebugMsg();

}
