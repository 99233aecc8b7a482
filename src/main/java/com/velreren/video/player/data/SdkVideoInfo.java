/*
 * Holds the identifiers, stream URL, preview and VIP flags, and timing values for one playback,
 * and is the PlaybackInfo the data jobs read from and write to. FetchM3u8Job stores the chosen
 * stream URL through setTvId. AuthVipJob sets the preview flag and the preview length, and
 * getEndTime turns those two values into a playback cutoff in milliseconds. Several accessors use
 * fields other than their names suggest: getTvId returns the album id, setTvId and getPlayUrl
 * share the URL, setPosition and getMode share videoSource, and getCookie and setCookie share tvId
 * with getVrsTvId.
 */
package com.velreren.video.player.data;

import android.util.SparseArray;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.utils.LogUtils;

public final class SdkVideoInfo implements PlaybackInfo {

    /**
     * Stream URL, written through setTvId and read through getPlayUrl; it stays null until a URL
     * is stored.
     */
    private String url;

    /**
     * Written by setLive and read by isLive; getEndTime applies a cutoff only when this flag is
     * true.
     */
    private boolean preview;

    private boolean isVip;

    /**
     * Holds whatever map setVidMap receives, and getVidMap returns that same reference.
     */
    private transient SparseArray<String> subtitles;

    /**
     * getPreview recreates this object whenever the field is null.
     */
    private transient PreviewInfo playInfo = PreviewInfo.create();

    private Definition curDefinition;

    /**
     * Preview length in seconds, set through setLength. AuthVipJob fills it with minutes times 60,
     * and getEndTime multiplies it by 1000.
     */
    private int previewTime;

    /** Start playing in the position.*/
    private int startTime;

    /**
     * Starts at 1000; setPosition overwrites it and getMode reads it.
     */
    private int videoSource = 1000;

    /**
     * Written by setSize and read by getSize.
     */
    private int tailTime;

    private int channelId;

    private String albumId;

    /**
     * Shared by getVrsTvId, getCookie and setCookie, so a setCookie call changes the tv id that
     * AuthVipJob and FetchM3u8Job send.
     */
    private String tvId;

    private String vid;

    public SdkVideoInfo(String albumId,String tvId,String vid,Definition curDefinition) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.vid = vid;
        this.curDefinition = curDefinition;
    }

    @Override
    public String getTvId() {
        // Returns the album id, which FetchPurchaseTypeJob sends as the album parameter.
        return albumId;
    }

    @Override
    public String getVrsTvId() {
        return tvId;
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public void clearVid() {

    }

    @Override
    public Definition getDefinition() {
        return curDefinition;
    }

    @Override
    public void clearDefinition() {

    }

    @Override
    public void setTvId(String url) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkVideoInfo", new StringBuilder().append("setUrl(").append(url).append(")").toString());
        }
        // Despite the setter's name, the value is stored as the play URL that getPlayUrl returns.
        this.url = url;
    }

    @Override
    public String getPlayUrl() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkVideoInfo", new StringBuilder()
                    .append("getUrl() returns ").append(url).toString());
        }
        return url;
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public void setLive(boolean preview) {
        this.preview = preview;
    }

    @Override
    public boolean isLive() {
        return preview;
    }

    @Override
    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    @Override
    public boolean isVip() {
        return isVip;
    }

    @Override
    public PreviewInfo getPreview() {
        // Recreating the object here means callers such as AuthVipJob's setPreviewType calls
        // always get an object from this getter, even if the field was null.
        if (playInfo == null) {
            playInfo = PreviewInfo.create();
        }
        return playInfo;
    }

    @Override
    public int getLength() {
        return previewTime;
    }

    @Override
    public void setLength(int length) {
        this.previewTime = length;
    }

    @Override
    public int getPosition() {
        // Returns the start offset written by setIndex, not the value passed to setPosition.
        return startTime;
    }

    @Override
    public int getHead() {
        return 0;
    }

    @Override
    public void reset() {

    }

    @Override
    public int getSize() {
        return tailTime;
    }

    @Override
    public int getTail() {
        return 0;
    }

    @Override
    public int getEndTime() {
        // -1 means no cutoff applies. For example, preview=true and previewTime=300 gives 300000,
        // while preview=false or previewTime=0 leaves -1.
        int endTime = -1;
        if (preview && previewTime > 0) {
            endTime = previewTime * 1000;
        }

        if (LogUtils.mIsDebug) {
            // The log reports skip and tailer as the fixed values false and 0, because neither
            // value takes part in the result.
            LogUtils.d("PlayerSdk/SdkVideoInfo", new StringBuilder()
                    .append("getEndTime() ")
                    .append("skip=")
                    .append(false)
                    .append(", ")
                    .append("preview=")
                    .append(preview)
                    .append(", ")
                    .append("tailer=")
                    .append(0)
                    .append(", ")
                    .append("previewTime=")
                    .append(previewTime)
                    .append(" return ")
                    .append(endTime).toString());
        }

        return endTime;
    }

    @Override
    public void setSize(int time) {
        this.tailTime = time;
    }

    @Override
    public Album getAlbum() {
        // Builds a new Album on every call, so changes made to the returned object do not reach
        // this instance.
        Album album = new Album();
        album.qpId = albumId;
        album.tvQid = tvId;
        album.vid = vid;
        album.chnId = channelId;
        return album;
    }

    @Override
    public void clearAlbum() {

    }

    @Override
    public void setVidMap(SparseArray<String> vidMap) {
        this.subtitles = vidMap;

    }

    @Override
    public SparseArray<String> getVidMap() {
        return subtitles;
    }

    @Override
    public void setVid2(String vid) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkVideoInfo", new StringBuilder()
                    .append("setVid(").append(vid).append(")").toString());
        }
        this.vid = vid;
    }

    @Override
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public void setDefinition(Definition curDefinition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkVideoInfo", ">>>setCurDefinition:" + curDefinition);
        }
        this.curDefinition = curDefinition;
        if(this.curDefinition != null) {
            this.curDefinition.getValue();
        }
        if(this.curDefinition != null) {
            this.curDefinition.getName();
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkVideoInfo", "<<<setCurDefinition");
        }
    }

    @Override
    public void setPosition(int videoSource) {
        // Writes videoSource, the value getMode returns; the start offset is set by setIndex
        // instead.
        this.videoSource = videoSource;
    }

    @Override
    public void setIndex(int startTime) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkVideoInfo", new StringBuilder()
                    .append("setStartTime(").append(startTime).append(")").toString());
        }
        // This start offset is what getPosition reports.
        this.startTime = startTime;
    }

    @Override
    public int getMode() {
        return videoSource;
    }

    @Override
    public void setCookie(String tvid) {
        // Overwrites tvId, the same value getVrsTvId returns.
        this.tvId = tvid;
    }

    @Override
    public String getCookie() {
        return tvId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Leaves out preview, previewTime, startTime, tailTime and channelId, so this output alone
        // does not show the preview state.
        sb.append(getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + "{");
        sb.append("albumId=").append(albumId);
        sb.append(", tvId=").append(tvId);
        sb.append(", vid=").append(vid);
        sb.append(", curDefinition=").append(curDefinition);
        sb.append(", url=").append(url);
        sb.append(", isVip=").append(isVip);
        sb.append(", videoSource=").append(videoSource);
        sb.append("}");
        return sb.toString();
    }
}
