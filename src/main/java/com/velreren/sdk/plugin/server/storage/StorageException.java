/*
 * Plain holder rather than a Throwable; getThrowable stays null until a failing call sets it.
 */
package com.velreren.sdk.plugin.server.storage;

/**
 * Out-parameter of IStorageServer calls: holds the failure of a call that returned false.
 */
public class StorageException {
    private Throwable throwable;

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
