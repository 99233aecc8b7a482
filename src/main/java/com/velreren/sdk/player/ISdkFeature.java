/*
 * Contract for a feature module: initialize with a context and Parameter, which returns an int,
 * then create players, log in or out, and release.
 */
package com.velreren.sdk.player;

import android.content.Context;

public interface ISdkFeature {
    static final int FEATURE_QIYISDKPLAYER = 0x0002;

    int initialize(Context context, Parameter param);

    void release();

    IMediaPlayer createMediaPlayer();

    IVideoOverlayFactory getVideoOverlayFactory();

    int login(String passport);

    void logout();

    String getPlayercoreVersion();
}
