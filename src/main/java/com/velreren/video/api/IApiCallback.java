package com.velreren.video.api;

/**
 * The 003 classes' name for {@link Callback}.
 */
public interface IApiCallback<T> extends Callback<T> {
}
