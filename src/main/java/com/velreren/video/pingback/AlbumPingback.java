/*
 * Builds and sends playback pingbacks for an album. Each public send method picks a URL template
 * from PingbackConfig and passes its extra values to sendAlbumPingback, which puts the album's
 * channel ID, the configured channel type and the album's tvQid in front of them. formatParams
 * then URL-encodes everything, and PingbackBase.sendPingback sends the result. buildUrl returns a
 * load URL instead of sending it, and the launch methods fill the launch template with device and
 * platform data. Values fill the template's %s slots by position, so the argument order each
 * method passes must match its template.
 */
package com.velreren.video.pingback;

import android.os.Build;

import com.velreren.tvapi.tv2.model.Album;

public final class AlbumPingback extends PingbackBase {

    public static void sendPlayStart(final Album album, final String windowType, final String zone, final String issue) {
        final String url = PingbackConfig.playStartUrl;
        // The slots fill in this order: channel ID, channel type, tvQid, windowType, zone, issue.
        sendAlbumPingback(url, album, windowType, zone, issue);
    }

    /**
     * With a null album, the channel ID and tvQid slots become empty strings. The array keeps
     * eight entries, so it fills the same template slots as buildAlbumParams with its five extras
     * (3 + 5 = 8).
     */
    public static String buildUrl(Album album, String zone, String issue) {
        Object[] params = null;
        if (album != null) {
            params = buildAlbumParams(album, zone, PingbackConfig.sessionId, "", "", issue);
        } else {
            params = new Object[]{"", PingbackConfig.channelType, "", zone, PingbackConfig.sessionId, "", "", issue};
        }

        final String pingbackUrl = formatParams(PingbackConfig.playLoadUrl, params);
        // The stored copy carries the common parameters and an rn value.
        PingbackConfig.builtUrl = PingbackBase.appendParams(pingbackUrl);
        // appendParams runs again on the plain URL, then the "&t=8" fragment and
        // PingbackConfig.excludedParam are removed from the returned string only.
        return PingbackBase.appendParams(pingbackUrl).replace("&t=8", "").replace(PingbackConfig.excludedParam, "");
    }

    public static void sendPlayProgress(final Album album, final String windowType, final long time, final String sourceType, final String sourceId) {
        final String url = PingbackConfig.playProgressUrl;
        // The long time becomes a string and goes before sourceId and sourceType, matching the
        // progress template order.
        sendAlbumPingback(url, album, windowType, String.valueOf(time), sourceId, sourceType);
    }

    public static void sendPlayFinish(final Album album, final String windowType, final String zone, final long time, final String sourceType, final String sourceId) {
        final String url = PingbackConfig.playFinishUrl;
        sendAlbumPingback(url, album, windowType, zone, sourceId, String.valueOf(time), sourceType);
    }

    public static void sendPlayPause(final Album album, final String windowType, final String zone, final String tm) {
        final String url = PingbackConfig.playPauseUrl;
        sendAlbumPingback(url, album, windowType, tm, zone);
    }

    public static void sendPlayError(final Album album, final int curId, final String qualities, final String error, final String windowType) {
        final String url = PingbackConfig.playErrorUrl;
        // curId + "" turns the int into a String so it fits the String varargs that formatParams
        // casts.
        sendAlbumPingback(url, album, curId + "", qualities, windowType, error);
    }

    public static void sendPlayDetail(final Album album, final int curId,
                                     final String videoId, final String windowType, final String zone, final String issue, final String scroll) {
        final String url = PingbackConfig.playDetailUrl;
        sendAlbumPingback(url, album, curId + "", videoId, zone, windowType, issue, scroll);
    }

    public static void sendPlayBuffer(final Album album, final String windowType, final String bc, final String bt, final String p1) {
        final String url = PingbackConfig.playBufferUrl;
        sendAlbumPingback(url, album, windowType, p1, bc, bt);
    }

    public static void sendPlayLoad(final Album album, final String windowType, final String cSpsId, final String cPlayers, final String nSpsId, final String nPlayers) {
        final String url = PingbackConfig.playLoadUrl;
        sendAlbumPingback(url, album, windowType, nPlayers, cSpsId, cPlayers, nSpsId);
    }

    public static void sendSeek(final Album album, final String windowType, final long elapseTime, final String sourceId) {
        final String url = PingbackConfig.seekUrl;
        sendAlbumPingback(url, album, windowType, String.valueOf(elapseTime), sourceId);
    }

    public static void sendSkip(final Album album, final String windowType, final long elapseTime, final String sourceId) {
        final String url = PingbackConfig.skipUrl;
        sendAlbumPingback(url, album, windowType, String.valueOf(elapseTime), sourceId);
    }

    /**
     * 专辑相关通用 Pingback 发送
     */
    private static void sendAlbumPingback(final String pingbackUrl, final Album album, final String... extValues) {
        // A null album sends nothing.
        if (album != null) {
            Object[] params = extValues != null ? buildAlbumParams(album, extValues) : extValues;

            String url = formatParams(pingbackUrl, params);
            sendPingback(url);
        }
    }

    /**
     * 构建 Pingback 参数数组
     */
    private static Object[] buildAlbumParams(final Album album, final String... extValues) {
        // Three fixed slots come first, then the extras. For example, two extras give a length of
        // 5, with the extras at indices 3 and 4.
        Object[] params = new Object[3 + extValues.length];
        params[0] = album.chnId + "";   //频道ID
        params[1] = PingbackConfig.channelType;                //频道类型
        params[2] = album.tvQid;

        for (int i = 0; i < extValues.length; ++i) {
            params[3 + i] = extValues[i];
        }

        return params;
    }

    public static void sendLaunch(String prid, String type, String u, String key, String contid) {
        String c1 = Build.VERSION.RELEASE;
        String mkt = getScreenSize(PingbackConfig.context);
        String sver = PingbackConfig.getSdkVersion();
        String p1_2 = String.valueOf(PingbackConfig.getPlatformCode());
        // The session ID fills the first slot, followed by the caller's values and then OS
        // release, screen size, SDK version and platform code.
        PingbackBase.sendPingback(formatParams(PingbackConfig.launchUrl, PingbackConfig.sessionId, prid, type, u, key, contid, c1, mkt, sver, p1_2));
    }

    public static void sendStartup(String prid, String type, String qd, String key, String additionalParams, String contid) {
        String c1 = Build.VERSION.RELEASE;
        String mkt = getScreenSize(PingbackConfig.context);
        String sver = PingbackConfig.getSdkVersion();
        String p1_2 = String.valueOf(PingbackConfig.getPlatformCode());
        // This uses the same launch template as sendLaunch, but contid fills the first slot
        // instead of the session ID, and additionalParams sits where contid sits in sendLaunch.
        PingbackBase.sendPingback(formatParams(PingbackConfig.launchUrl, contid, prid, type, qd, key, additionalParams, c1, mkt, sver, p1_2));
    }
}
