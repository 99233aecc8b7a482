package com.velreren.sdk.player;

/**
 * The display a player renders into (see {@link IMediaPlayer#setDisplay}); made by the plugin's
 * {@link IVideoOverlayFactory} around a {@link VideoSurfaceView}.
 */
public interface IVideoOverlay {
}
