/*
 * Sends player analytics events through PingbackManager, keeping the source values and event id
 * that tie one playback's events together. initialize2 stores s1, s2 and seId. playerAuthDetailed
 * sets the preview flag and may create a pending event id. playerInitialize2 then fixes the
 * playback's event id, and the ad, movie, timing, seek, error and quit methods forward album data
 * with the stored values. All state sits in one lazily created shared instance, and only
 * getInstance is synchronized.
 */
package com.velreren.video.player.pingback;

import android.content.Context;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.ads.AdInfo;
import com.velreren.video.pingback.PingbackManager;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.lang.ref.WeakReference;

/**
 * Player SDK specific encapsulation of the general pingback mechanism.
 */
public final class Pingback {

    private static final String TAG = "PlayerSdk/Pingback/MyPingback";


    /**
     * Creates the instance on the first call; synchronization keeps two first callers from each
     * creating their own instance.
     */
    public static synchronized Pingback getInstance() {
        if (sInstance == null) {
            sInstance = new Pingback();
        }

        return sInstance;
    }


    private static Pingback sInstance;


    private PingbackManager mTracker;

    /**
     * Event id sent with most events of the current playback; it is null until playerInitialize2
     * runs.
     */
    private String mEventId;
    /**
     * Id created by a cached auth in playerAuthDetailed, then taken over and cleared by the next
     * playerInitialize2.
     */
    private String mPendingEventId;
    /**
     * Set true by initialize2 and cleared at the end of playerInitialize2.
     */
    private boolean mIsFirstPlayback = false;

    /**
     * Source values stored by initialize2 and passed to later events; they stay null until it
     * runs.
     */
    private String mS1;
    private String mS2;
    /**
     * Preview flag string set by playerAuthDetailed and sent with the movie start, timing, hiccup,
     * finish and quit events.
     */
    private String mQyPrv;
    private String mSeId;

    private Pingback() {
        mTracker = PingbackManager.getInstance();
    }

    /**
     * Needs to run before the event methods, since they read the s1 and s2 stored here; it also
     * marks the next playback as the first.
     */
    public void initialize2(Context context, String s1, String s2, String seId) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> initialize(s1:" + s1 + ", s2:" + s2 + ",seId:" + seId + ")");
        }

        final WeakReference<Context> contextRef = new WeakReference<Context>(context);

        mS1 = s1;
        mS2 = s2;
        mSeId = seId;

        mIsFirstPlayback = true;
    }

    public void playerInitialize2(Album album, long timeSpan, int ra) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> playerInitialize(type:" + "" + ", arbitrary s2:" + null + ", timeSpan:" + timeSpan + ", ra=" + ra + ", album:" + AdInfo.toDebugString(album) + ")");
        }

        final String s2;

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "playerInitialize: isFirstPlayback=" + mIsFirstPlayback + ", result s2=" + mS2);
        }
        s2 =  mS2;
        mSeId = null;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "playerInitialize: result seId=" + mSeId);
        }

        // An event id created by a preloading auth is taken over by this playback.
        if (mPendingEventId != null) {
            mEventId = mPendingEventId;
        } else {
            mEventId = PingbackManager.generateUuid();
        }

        mPendingEventId = null;


        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "playerInitialize: new event id=" + mEventId);
        }

        // Channel type and session uid are set before the album event goes out with the event id
        // chosen above.
        PingbackManager.setChannelType(ra);
        mTracker.setSessionParam(PlayerSdkUtils.getAccountManager().getUid());

        mTracker.sendAlbumEvent(album, mS1, mSeId, timeSpan, "", mEventId);

        mIsFirstPlayback = false;
    }

    public void playerAuthDetailed(Album album, String st, String s1, boolean isUseCache, boolean isVip) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> playerAuth(st:" + st + ", s1:" + s1 + ", isPreload:" + isUseCache + ", isPreview:" + isVip + ", album:" + AdInfo.toDebugString(album) + ")");
        }

        // Only purchasable albums carry a preview flag: a purchase album gets "1" for a VIP call
        // and "0" otherwise, while any other album gets an empty string.
        final boolean needToCheckPreview = album.isPurchase();
        mQyPrv = needToCheckPreview ? (isVip ? "1" : "0") : "";

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "playerAuth: isVip=" + needToCheckPreview + ", qy_prv=" + mQyPrv);
        }

        final String eventIdToUse;

        // A cached auth gets a fresh id as the pending id, so the next playerInitialize2 reuses
        // it, and a second cached auth before then replaces it. A normal auth reuses the current
        // playback's id, which is null before any playerInitialize2.
        if (isUseCache) {
            mPendingEventId = PingbackManager.generateUuid();
            eventIdToUse = mPendingEventId;
        } else {
            eventIdToUse = mEventId;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "playerAuth: event id to use=" + eventIdToUse);
        }

        mTracker.sendPlayStart(album, st, s1, eventIdToUse);

    }

    /**
     * Same as playerAuthDetailed, using the s1 stored by initialize2.
     */
    public void playerAuth2(Album album, String st, boolean isUseCache, boolean isVip) {
        playerAuthDetailed(album, st, mS1, isUseCache, isVip);
    }

    /**
     * Carries the stored s1 and the current event id, so the ad events join the playback set up by
     * playerInitialize2.
     */
    public void adStart2(Album album, long timeSpan) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> adStart(timeSpan:" + timeSpan + ", album:" + AdInfo.toDebugString(album) + ")");
        }

        mTracker.sendDurationEvent(album, mS1, timeSpan, mEventId);
    }

    public void adEnd2(Album album, long timeSpan) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> adEnd(timeSpan:" + timeSpan + ", album:" + AdInfo.toDebugString(album) + ")");
        }

        mTracker.sendProgressEvent(album, mS1, timeSpan, mEventId);
    }

    public void movieStart2(Album album, long timePos, String bodanId) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> movieStart(timeSpan:" + timePos + ", type:" + "" + ", album:" + AdInfo.toDebugString(album) + ", newsType:" + null + ", bodanId:" + bodanId + ")");
        }

        mTracker.sendAlbumDetail(album, mS2, mSeId, mS1, timePos, mQyPrv, mEventId);
    }

    public void playbackTiming2(Album album, int timeInSeconds) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> playbackTiming(timeInSecond:" + timeInSeconds + ", album:" + AdInfo.toDebugString(album) + ", sourceType:" + "" + ", bodanId:" + null + ")");
        }

        LogUtils.d(TAG, "playbackTiming: mS1=" + mS1 + ",mQyPrv=" + mQyPrv + ",mEventId=" + mEventId + ", mS2=" + mS2);
        mTracker.sendAlbumIndex(album, timeInSeconds, mS1, mQyPrv, mEventId, mS2);
    }

    public void playbackHiccup2(Album album) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> playbackHiccup(album:" + AdInfo.toDebugString(album) + ")");
        }

        mTracker.sendPlayRecord(album, mS1, mQyPrv, mEventId);
    }

    public void playbackFinish2(Album album) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> playbackFinish(album:" + AdInfo.toDebugString(album) + ")");
        }

        mTracker.sendBufferEvent(album, mS1, mQyPrv, mEventId);
    }

    public void userQuit2(Album album, int timeInSeconds) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> userQuit(finalPosInSecond:" + timeInSeconds + ", album:" + AdInfo.toDebugString(album) + ")");
        }

        mTracker.sendAlbumStatus(album, timeInSeconds, mS1, mQyPrv, mEventId);
    }

    public void userSeek2(Album album, int fromPosInSeconds, int toPosInSeconds) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> userSeek(fromPosInSecond:" + fromPosInSeconds + ", toPosInSecond:" + toPosInSeconds + ", album:" + AdInfo.toDebugString(album) + ")");
        }

        mTracker.sendSizeEvent(album, mS1, fromPosInSeconds, toPosInSeconds, mEventId);
    }

    /**
     * The s2 argument is only logged; the error goes out with the stored s1, the album's tvQid,
     * the pfec code and the playback's event id.
     */
    public void playerError2(Album album, String s2, String pfec) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> playerError(vrsTvId:" + s2 + ", pfec:" + pfec + ", album:" + AdInfo.toDebugString(album) + ")");
        }

        mTracker.sendWithDeviceId(mS1, album.tvQid, pfec, "", mEventId);
    }

    /**
     * Like playerError2, but sent through the cookie path and without an event id.
     */
    public void playerDataError2(Album album, String s2, String pfec) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> playerDataError(vrsTvId:" + s2 + ", pfec:" + pfec + ", album:" + AdInfo.toDebugString(album) + ")");
        }

        mTracker.sendWithCookie(mS1, album.tvQid, pfec, "");
    }

    public void switchDefinition2(Album album, int definition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> switchDefinition(definition:" + definition + ", album:" + AdInfo.toDebugString(album) + ")");
        }

        // The definition is passed to setChannelType, the same setter playerInitialize2 gives ra
        // to, before the event is sent with the album's tvQid and channel id.
        PingbackManager.setChannelType(definition);
        mTracker.sendEvent(album.tvQid, String.valueOf(album.chnId), String.valueOf(definition), mEventId);
    }
}
