/*
 * Maps ad callback kinds to fixed integer codes and back. The codes 0 to 11 follow declaration
 * order, so getValue and getObjectByValue round-trip for every constant.
 */
package com.iqiyi.player.nativemediaplayer;

public enum ADCallback {
    AdCallbackShow(0),
    AdCallbackNext(1),
    AdCallbackCornerAdIndex(2),
    AdCallbackCornerAdItem(3),
    ADCallbackMobilePauseAdItem(4),
    ADCallbackAppRenderAdItem(5),
    ADCallbackMraidAdItem(6),
    AdCallbackOverlayAdIndex(7),
    AdCallbackOverlayAdItem(8),
    AdCallbackAD_QuickMark(9),
    AdCallbackAD_TrueViewAd(10),
    AdCallbackAD_MidAd(11),
    ;

    private final int value;

    ADCallback(int value){
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Any code outside 0 to 11 returns AdCallbackShow instead of null. For example,
     * getObjectByValue(12) and getObjectByValue(-1) both give AdCallbackShow, so a bad code cannot
     * be told apart from code 0.
     */
    public static ADCallback getObjectByValue(int value) {
        switch (value) {
            case 0:
                return AdCallbackShow;
            case 1:
                return AdCallbackNext;
            case 2:
                return AdCallbackCornerAdIndex;
            case 3:
                return AdCallbackCornerAdItem;
            case 4:
                return ADCallbackMobilePauseAdItem;
            case 5:
                return ADCallbackAppRenderAdItem;
            case 6:
                return ADCallbackMraidAdItem;
            case 7:
                return AdCallbackOverlayAdIndex;
            case 8:
                return AdCallbackOverlayAdItem;
            case 9:
                return AdCallbackAD_QuickMark;
            case 10:
                return AdCallbackAD_TrueViewAd;
            case 11:
                return AdCallbackAD_MidAd;
        }
        return AdCallbackShow;
    }
}
