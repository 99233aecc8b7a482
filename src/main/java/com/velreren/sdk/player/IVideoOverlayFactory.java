/*
 * Single-method contract; the overlay it returns is what a player is given as its display.
 */
package com.velreren.sdk.player;

import android.content.Context;
import android.view.ViewParent;

/**
 * Makes the {@link IVideoOverlay} for a {@link VideoSurfaceView} in its parent.
 */
public interface IVideoOverlayFactory {
    IVideoOverlay createVideoOverlay(Context context, ViewParent parent, VideoSurfaceView view);
}
