/*
 * Read-only source of device, account and playback configuration, handed to a player through
 * IHybridPlayer.setProfile. Every method takes no arguments and returns a value or a boolean flag,
 * so each implementation decides where its screen size, identity, codec, buffer and CDN settings
 * come from.
 */
package com.velreren.video.player.player;

import android.graphics.Rect;

import com.iqiyi.player.nativemediaplayer.Brand;
import com.iqiyi.player.nativemediaplayer.CodecType;
import com.iqiyi.player.nativemediaplayer.MemberType;
import com.velreren.video.player.data.Definition;

public interface IHybridProfile {
    public Rect getScreenSize();

    public String getClientVersion();

    public String getAppVersion();

    public String getCookie();

    public String getUid();

    public MemberType getMemberType();

    public CodecType getDecodeType();

    public int getMaxMemorySizeForBuffer();

    public Definition getDefaultStreamType();

    public int getSurfaceFormat();

    public Brand getNativePlayerBrand();

    public boolean checkBlockingOperation();

    public String getMacAddress();

    public String getMd5FormatMacAddr();

    public String getCdnDipatchParam();

    public boolean isOpenHCDN();

    public float getVideoViewScale();

    public String getVrsUuid();

    public boolean isLogin();

    public boolean shouldSendHeartBeat();

    public boolean canSeekBeforeStart();
}
