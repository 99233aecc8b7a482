/*
 * A plain pair built by PlayerFeature.createVideoOverlay and read back by
 * SdkMediaPlayer.setDisplay. parent receives the player's view, and view lends only its layout
 * parameters.
 */
package com.velreren.video.plugin;

import android.view.ViewGroup;

import com.velreren.sdk.player.IVideoOverlay;
import com.velreren.sdk.player.VideoSurfaceView;

/**
 * Where a media player shows its video: the player's own view goes into the parent, laid out as
 * the host's {@link VideoSurfaceView} is.
 */
final class VideoOverlay implements IVideoOverlay {
    final ViewGroup parent;
    final VideoSurfaceView view;

    VideoOverlay(ViewGroup parent, VideoSurfaceView view) {
        this.parent = parent;
        this.view = view;
    }
}
