package com.velreren.video.player.error;

/**
 * The interface for all SDK errors.
 */
public interface ISdkError {

    /**
     * Gets the error type, or category.
     */
    ErrorType getType();

    /**
     * Gets the *DETAILED* error type. Default is null.
     */
    ErrorType.Detail getDetailType();

    /**
     * Gets the error code.
     *
     * @return The error code. Null if not applicable.
     */
    String getCode();

    /**
     * Gets the message carried by the underlying error.
     *
     * @return The message, or null if not available.
     */
    String getMsgFromError();
}
