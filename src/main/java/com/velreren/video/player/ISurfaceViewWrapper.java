package com.velreren.video.player;

import android.view.SurfaceView;

/**
 * This interface wrap the {@link android.view.SurfaceView}
 */
public interface ISurfaceViewWrapper {

    /**
     * return the surface view
     * @return the surfaceView
     */
    public SurfaceView getSurfaceView();

    /**
     * Sets whether to ignore window changes
     * @param isIgnore true to ignore window changes, false otherwise
     */
    public void setIgnoreWindowChange(boolean isIgnore);


    /**
     * @return whether window changes are ignored
     */
    public boolean getIgnoreWindowChange();
}
