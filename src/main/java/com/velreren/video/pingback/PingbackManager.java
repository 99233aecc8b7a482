/*
 * Public entry point that queues most pingback work on one background thread, so sends run one at
 * a time in submission order, off the caller's thread. The static setters and init write app data
 * into PingbackConfig. setSessionParam stores pu and rebuilds the common parameters, and
 * sendPlayStart initializes device info when needed and starts a new session ID, which buildUrl
 * reads. The instance methods forward to static AlbumPingback or EventPingback methods, and
 * buildUrl runs synchronously.
 */
package com.velreren.video.pingback;

import android.content.Context;

import com.velreren.tvapi.tv2.model.Album;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PingbackManager {

    private EventPingback sender = null;
    private AlbumPingback albumSender = null;

	/**
	 * The instance is created eagerly. The null check only recreates it if the field is ever
	 * cleared.
	 */
	private static PingbackManager instance = new PingbackManager();
	public static PingbackManager getInstance() {
		if (instance == null) {
			instance = new PingbackManager();
		}
		return instance;
	}

    public static void setChannelType(final int type) {
        PingbackConfig.channelType = String.valueOf(type);
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static void enablePingback() {
        PingbackConfig.pingbackDisabled = false;
    }

    /**
     * 保存App参数
     */
    public static void init(final Context context, final String versionName, final String userName, final String position) {
        // This only stores values; commonParams is built later, by initDeviceInfo.
        PingbackConfig.context = context;
        PingbackConfig.debug = false;
        PingbackConfig.versionName = versionName;
        PingbackConfig.userName = userName;
        PingbackConfig.position = position;
    }

	private PingbackManager() {
		sender = new EventPingback();
        albumSender = new AlbumPingback();
	}

    /**
     * A single thread keeps order. For example, a setSessionParam call queued before a send has
     * already updated pu and commonParams when that send runs.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public final void setSessionParam(final String pu) {
        // The task runs on the executor, so pu changes after the call returns.
        executor.execute(new SessionTask(pu));
    }

    public final void sendEvent(final String ec, final String eu, final String en, final String value) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                sender.sendEventPingback(ec, eu, en, value);
            }
        });
    }

    public final void sendPlayStart(final Album album, final String windowType, final String zone, final String issue) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The common parameters are built on the first play start if no earlier task has
                // built them.
                if(PingbackConfig.commonParams.equals("")) {
                    PingbackBase.initDeviceInfo();
                }
                // 每次开始播放生成新的会话 id
                PingbackConfig.sessionId = UUID.randomUUID().toString().replaceAll("-", "");
                albumSender.sendPlayStart(album, windowType, zone, issue);
            }
        });
    }

    public final void sendAlbumEvent(final Album album, final String windowType, final String zone, final long time, final String sourceType, final String sourceId) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                albumSender.sendPlayProgress(album, windowType, time, sourceType, sourceId);
            }
        });
    }

    public final void sendAlbumDetail(final Album album, final String windowType, final String zone, final String issue, final long time, final String sourceType, final String sourceId) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                albumSender.sendPlayFinish(album, windowType, issue, time, sourceType, sourceId);
            }
        });
    }

    public final void sendAlbumIndex(final Album album, final int index,final String windowType, final String zone, final String issue, final String scoll) {
        executor.execute(new Runnable() {
            private String extraField = null;
            @Override
            public final void run() {
                albumSender.sendPlayDetail(album, index, windowType, zone, issue, scoll, extraField);
            }
        });
    }

    public final void sendPlayRecord(final Album album, final String windowType, final String zone, final String issue) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The current sps ID and players go into the c slots, and zone and issue fill the
                // n slots. Both current values are cleared afterwards, so the next record starts
                // empty.
                albumSender.sendPlayLoad(album, windowType, PingbackConfig.currentSpsId, PingbackConfig.currentPlayers, zone, issue);
                PingbackConfig.currentSpsId = "";
                PingbackConfig.currentPlayers = "";
            }
        });
    }

    public final String buildUrl(Album album, String zone, String issue) {
        // This runs on the caller's thread, not the executor, and rewrites
        // PingbackConfig.builtUrl.
        return albumSender.buildUrl(album, zone, issue);
    }

    public final void sendBufferEvent(final Album album, final String windowType, final String zone, final String time) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                albumSender.sendPlayPause(album, windowType, zone, time);
            }
        });
    }

    public final void sendAlbumStatus(final Album album, final int curId, final String qualities, final String error, final String windowType) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                albumSender.sendPlayError(album, curId, qualities, error, windowType);
            }
        });
    }

    public final void sendWithCookie(final String key, final String value, final String cookieKey, final String page) {
         executor.execute(new Runnable() {
            @Override
            public final void run() {
                // A launch is sent only when PingbackConfig has a non-empty ID for cookieKey. That
                // ID fills the u slot.
                String cookie = PingbackConfig.getIdForKey(cookieKey);
                if(cookie != null && !cookie.equals("")) {
                    albumSender.sendLaunch(key, value, cookie, cookieKey, page);
                }
            }
        });
    }

    public final void sendWithDeviceId(final String ct, final String rc, final String key, final String additionalParam, final String page) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // A startup is sent only when an ID exists for key. The ID fills the qd slot.
                String deviceId = PingbackConfig.getIdForKey(key);
                if(deviceId != null && !deviceId.equals("")) {
                    albumSender.sendStartup(ct, rc, deviceId, key, additionalParam, page);
                }
            }
        });
    }

    public final void sendSizeEvent(final Album album, final String windowType, final int curTime, final int totaltime, final String zone) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The int times become strings before going into the template.
                albumSender.sendPlayBuffer(album, windowType, String.valueOf(curTime), String.valueOf(totaltime), zone);
            }
        });
    }

    public final void sendDurationEvent(final Album album, final String windowType, final long elapseTime, final String zone) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // Elapsed time and zone fill the seek template's slots after windowType.
                albumSender.sendSeek(album, windowType, elapseTime, zone);
            }
        });
    }

    public final void sendProgressEvent(final Album album, final String windowType, final long elapseTime, final String zone) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                albumSender.sendSkip(album, windowType, elapseTime, zone);
            }
        });
    }

}
