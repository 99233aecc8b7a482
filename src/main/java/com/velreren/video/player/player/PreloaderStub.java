package com.velreren.video.player.player;

import com.velreren.video.utils.LogUtils;

/**
 * Stores the player type given at creation and returns it; nothing else is held.
 */
public final class PreloaderStub {

    private int playerType;
    
    public final int getPlayerType() {
        return playerType;
    }

    public PreloaderStub(int playerType) {
        this.playerType = playerType;
        if (LogUtils.mIsDebug) {
            LogUtils.d("PreloaderStub", (new StringBuilder("PreloaderStub(")).append(playerType).append(")").toString());
        }
    }

    // The stub preloads nothing: it keeps no callback or listener and has nothing to release.
    public final void setPreprocessCallback(IHybridPlayer.PrepareSyncCallback callback) {
    }

    public final void setOnPreprocessListener(IHybridPlayer.OnPreprocessListener listener) {
    }

    public final void release() {
    }
}
