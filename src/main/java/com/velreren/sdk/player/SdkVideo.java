/*
 * Holds the identifiers, bit stream, VIP flag and start position of one media item and exposes
 * them through IMedia. Fields are set only by the constructors: the bit-stream constructors leave
 * mVid null, the vid constructor leaves mBitStream null, and only the five-argument constructor
 * sets a start position, which otherwise stays 0.
 */
package com.velreren.sdk.player;

import android.util.Log;

import java.util.Map;

public class SdkVideo implements IMedia {
    private static final String TAG = "SdkVideo";

    private String mAlbumId;
    private String mTvId;
    private BitStream mBitStream;
    private String mVid;
    private boolean mIsVip;
    private int mStartPosition;

    public SdkVideo(String albumId, String tvId,
            BitStream bitStream, boolean isVip) {
        mAlbumId = albumId;
        mTvId = tvId;
        mBitStream = bitStream;
        mIsVip = isVip;
    }

    public SdkVideo(String albumId, String tvId,
            String vid, boolean isVip) {
        mAlbumId = albumId;
        mTvId = tvId;
        mVid = vid;
        mIsVip = isVip;
    }

    public SdkVideo(String albumId, String tvId,
            BitStream bitStream, boolean isVip, int startPosition) {
        this(albumId, tvId, bitStream, isVip);
        mStartPosition = startPosition;
    }

    @Override
    public String getAlbumId() {
        // The logging getters write their return value at debug level through android.util.Log on
        // every call.
        Log.d(TAG, "getAlbumId() returns " + mAlbumId);
        return mAlbumId;
    }

    @Override
    public String getTvId() {
        Log.d(TAG, "getTvId() returns " + mTvId);

        return mTvId;
    }

    @Override
    public String getVid() {
        Log.d(TAG, "getVid() returns " + mVid);

        return mVid;
    }

    @Override
    public BitStream getBitStream() {
        return mBitStream;
    }

    @Override
    public boolean isVip() {
        return mIsVip;
    }

    @Override
    public int getStartPosition() {
        Log.d(TAG, "getStartPosition() returns " + mStartPosition);
        return mStartPosition;
    }

    @Override
    public Map<String, Object> getExtra() {
        // Currently we do not support any extra.
        return null;
    }

}
