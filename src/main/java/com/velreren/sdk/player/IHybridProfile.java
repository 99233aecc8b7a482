/*
 * Supplies the player with user, account and device data, client and app versions, decoder and
 * platform choices, buffer and surface settings, default stream preferences, screen and view
 * scaling, and Android contexts. Every method returns a value and none writes back to the profile,
 * so it acts as read-only configuration that the player queries. setProfile on the player is where
 * an implementation is handed over.
 */
package com.velreren.sdk.player;

import android.content.Context;
import android.graphics.Rect;

import com.iqiyi.player.nativemediaplayer.Brand;
import com.iqiyi.player.nativemediaplayer.CodecType;
import com.velreren.sdk.player.constants.PlayerPlatforms;
import com.velreren.sdk.player.data.QiyiBitStream;
import com.velreren.tvapi.type.MemberType2;
import com.velreren.tvapi.type.SourceType;

public interface IHybridProfile {
    String getCookie();

    String getUid();

    String getPassportDeviceId();

    String getVrsUuid();

    int getAgentTypeForVipConcurrencyCheck();

    MemberType2 getUserType();

    String getMacAddress(); // 获取MAC地址

    String getMd5FormatMacAddr();

    String getClientVersion(); //获取客户端的版本号

    String getDomainName();

    String getAppVersion();

    boolean isRomIntegratedVersion();//返回当前版本是否为ROM集成版

    CodecType getDecodeType();//获取播放器解码类型

    PlayerPlatforms getPlayerPlatform();//获取播放器的平台

    Brand getPlayerBrand();

    boolean isPushVideo();

    int getMaxMemorySizeForBuffer();

    int getSurfaceFormat();

    /**
     * The default stream is a QiyiBitStream, while getStreamTypeSetting returns a separate int
     * setting.
     */
    QiyiBitStream getDefaultStreamType();//默认播放码流

    int getStreamTypeSetting();

    boolean getStretchPlaybackToFullScreen(); //是否需要将视频拉伸到全屏

    Rect getScreenSize();

    /**
     * Two contexts are offered: the application context here and a general one below.
     */
    Context getAppContext();

    Context getContext();

    boolean canSeekBeforeStart();

    /** 
     *  是否自动播放下一个
     */
    boolean isAutoPlayNext(SourceType type);

    boolean isLogin();

    boolean checkBlockingOperation();
    
    float getVideoViewScale();
}
