/*
 * A SurfaceView subtype that gives the video surface its own type and adds no behavior.
 */
package com.velreren.sdk.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The view that shows the video of an {@link IVideoOverlay}.
 */
public class VideoSurfaceView extends SurfaceView {
    /**
     * Only a context constructor exists, so instances are made in code.
     */
    public VideoSurfaceView(Context context) {
        super(context);
    }
}
