/*
 * Lists ad commands, each carrying a fixed integer code from 0 to 19 in declaration order. Only
 * the enum-to-int direction exists here, through getValue; there is no lookup from a code back to
 * a constant.
 */
package com.iqiyi.player.nativemediaplayer;

public enum ADCommand {
    AdCommandGetCountdown(0),
    AdCommandSkipAd(1),
    AdCommandAdClickUrl(2),
    AdCommandGetClickUrl(3),
    AdCommandKnowMore(4),
    AdCommandLike(5),
    AdCommandUnlike(6),
    AdCommandPayShow(7),
    AdCommandPayClose(8),
    AdCommandPayClick(9),
    AdCommandClosePauseAd(10),
    AdCommandRequestCornerAdInfo(11),
    AdCommandCornerAdPingback(12),
    AdCommandMobilePauseAdPingback(13),
    AdCommandReportToBaidu(14),
    AdCommandAppRenderAdPingback(15),
    AdCommandMraidAdPingback(16),
    AdCommandUserInteraction(17),
    AdCommandRequestOverlayAdInfo(18),
    AdCommandOverlayAdPingback(19),
    ;

    private final int value;

    ADCommand(int value){
        this.value = value;
    }
    public final int getValue() {
        return value;
    }
}
