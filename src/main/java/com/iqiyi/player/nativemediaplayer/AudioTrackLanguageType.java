/*
 * Two audio track kinds with integer codes 0 and 1. getObjectByValue maps any code other than 1 to
 * ATLT_Default.
 */
package com.iqiyi.player.nativemediaplayer;

public enum AudioTrackLanguageType {
    ATLT_Default(0),
    ATLT_Dolby(1),
    ;
    private final int value;

    AudioTrackLanguageType(int value){
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static AudioTrackLanguageType getObjectByValue(int value) {
        switch (value) {
            case 0:
                return ATLT_Default;
            case 1:
                return ATLT_Dolby;
        }
        return ATLT_Default;
    }
}
