/*
 * Keeps the context from initialize and the current passport, and makes each media player from
 * them. The players it made stay in a shared list until each is released. login and logout change
 * the passport only for players made later, and pass the account change on through PlayerSdkUtils.
 */
package com.velreren.video.plugin;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velreren.sdk.player.IMediaPlayer;
import com.velreren.sdk.player.ISdkFeature;
import com.velreren.sdk.player.IVideoOverlay;
import com.velreren.sdk.player.IVideoOverlayFactory;
import com.velreren.sdk.player.Parameter;
import com.velreren.sdk.player.VideoSurfaceView;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player plugin's SDK feature: each media player is a {@link QiyiVideoPlayer}; the account is
 * the player's sub-account, handed to every player made while logged in.
 */
final class PlayerFeature implements ISdkFeature, IVideoOverlayFactory {
    private static final String TAG = "PlayerSdk/PlayerFeature";

    private Context context;
    private String passport;
    /**
     * Shared with every SdkMediaPlayer, which removes itself on release. Copy-on-write lets
     * release() below iterate while those removals happen.
     */
    private final List<IMediaPlayer> players = new CopyOnWriteArrayList<IMediaPlayer>();

    @Override
    public int initialize(Context context, Parameter param) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "initialize(" + param + ")");
        }
        this.context = context;
        return 0;
    }

    /** Releases the players that are still open. */
    @Override
    public void release() {
        for (IMediaPlayer player : players) {
            player.release();
        }
    }

    @Override
    public IMediaPlayer createMediaPlayer() {
        // The wrapper is made first because it is handed to createVideoPlayer. Its player field is
        // set right after, before the wrapper is listed or returned.
        SdkMediaPlayer player = new SdkMediaPlayer(players);
        player.player = QiyiVideoPlayer.createVideoPlayer(context, player, null, null,
                new QiyiVideoPlayer.ParamBuilder().setOutsideAccount(passport));
        players.add(player);
        return player;
    }

    @Override
    public IVideoOverlayFactory getVideoOverlayFactory() {
        return this;
    }

    @Override
    public IVideoOverlay createVideoOverlay(Context context, ViewParent parent, VideoSurfaceView view) {
        // parent must be a ViewGroup or the cast throws ClassCastException, because
        // SdkMediaPlayer.setDisplay adds the player's view to it.
        return new VideoOverlay((ViewGroup) parent, view);
    }

    @Override
    public int login(String passport) {
        // Stored before the login call, so players made from now on carry this account; players
        // made earlier keep the one they were given.
        this.passport = passport;
        PlayerSdkUtils.startSubAccountLogin2(passport);
        return 0;
    }

    @Override
    public void logout() {
        passport = null;
        PlayerSdkUtils.subAccountLogout();
    }

    @Override
    public String getPlayercoreVersion() {
        return PlayerSdkUtils.getClientId();
    }
}
