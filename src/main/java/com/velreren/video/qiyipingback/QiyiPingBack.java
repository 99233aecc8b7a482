/*
 * One eager instance serves every caller. addOfflineTask sends an offline_add event with the
 * channel and tv id, and packs the rest into one comma-joined field.
 */
package com.velreren.video.qiyipingback;

import com.velreren.video.pingback.EventPingback;

/**
 * The pingback entry of the downloaders (PingbackBase tags a pingback with the method called
 * through this class): an added offline task is sent as an event pingback.
 */
public final class QiyiPingBack {
    private static final QiyiPingBack INSTANCE = new QiyiPingBack();

    public static QiyiPingBack get() {
        return INSTANCE;
    }

    /**
     * @param inDevice 0 for internal storage, 1 for an external device
     */
    public void addOfflineTask(String chnId, String definite, String tvQid, String type, int inDevice, String extra) {
        // Example: definite 4, type 1, inDevice 0 and extra x give 4,1,0,x; a null part appears as
        // the text null.
        EventPingback.sendEventPingback("offline_add", chnId, tvQid,
                definite + "," + type + "," + inDevice + "," + extra);
    }
}
