/*
 * Exposes a player's MovieVideoView as a SurfaceView and forwards the ignore-window-change flag to
 * the view's own setting, so the flag lives in the view, not in the wrapper.
 */
package com.velreren.video.player;

import android.view.SurfaceView;

import com.velreren.video.player.player.MovieVideoView;

public final class SurfaceViewWrapper implements ISurfaceViewWrapper {
    private MovieVideoView player;

    SurfaceViewWrapper(MovieVideoView player) {
        this.player = player;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return player;
    }

    @Override
    public void setIgnoreWindowChange(boolean isIgnore) {
        player.setIgnoreWindowEvents(isIgnore);
    }

    @Override
    public boolean getIgnoreWindowChange() {
        return player.isIgnoreWindowEvents();
    }
}
