/*
 * Listeners are added and removed by reference. Each change reports both the old and the new state
 * ints, and StateCallback carries a single state value.
 */
package com.velreren.video.utils;

/**
 * A network manager that tells its listeners when the network state changes (states 1 and 2 are
 * connected, as NetWorkManager counts them).
 */
public interface INetWorkManager {

    interface OnNetStateChangedListener {
        void onStateChanged(int oldState, int newState);
    }

    interface StateCallback {
        void getStateResult(int state);
    }

    void registerStateChangedListener(OnNetStateChangedListener listener);

    void unRegisterStateChangedListener(OnNetStateChangedListener listener);
}
