/*
 * Declares what a source of players must supply: inner players and preloaders by player type, the
 * type for a video, and shared preprocessing and ad hooks.
 */
package com.velreren.video.player.player;

import com.velreren.video.player.data.PlaybackInfo;

public interface PlayerFactory {
    IHybridPlayer createPlayer(int player);
    PreloaderStub getPreloader2(int i);
    int getPlayerType2(PlaybackInfo playbackinfo);
    IHybridPlayer.PrepareSyncCallback getPreprocessCallback();
    IHybridPlayer.AdFetcher getAdFetcher();
    IHybridProfile getProfile();
    IHybridPlayer.OnPreprocessListener getPreprocessListener();

}
