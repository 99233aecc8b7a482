/*
 * Stream quality levels with non-contiguous integer codes: 1 to 5, 10 to 12, 17 to 19, and 96 for
 * BS_150 even though it is listed first. getValue and getObjectByValue map between constants and
 * codes in both directions.
 */
package com.iqiyi.player.nativemediaplayer;

public enum BitStream {
    BS_150(96),    // 极速
    BS_Standard(1),    // 流畅
    BS_High(2),    // 高清
    BS_Super(3),    // 超清
    BS_720(4),    // 全高清(720P)
    BS_1080(5),    // 蓝光(1080P)
    BS_4K(10),    // 4K
    BS_5M(11),    // 5M
    BS_8M(12),    // 8M
    BS_H265_720P(17),    // H265-720P
    BS_H265_1080P(18),    // H265-1080P
    BS_H265_4K(19),    // H265-4K
    ;

    private final int value;

    BitStream(int value){
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * An unknown code returns BS_High, not the first constant and not null. For example, 0, 6 and
     * 13 all give BS_High.
     */
    public static BitStream getObjectByValue(int value) {
        switch (value) {
            case 1:
                return BS_Standard;
            case 2:
                return BS_High;
            case 3:
                return BS_Super;
            case 4:
                return BS_720;
            case 5:
                return BS_1080;
            case 10:
                return BS_4K;
            case 11:
                return BS_5M;
            case 12:
                return BS_8M;
            case 17:
                return BS_H265_720P;
            case 18:
                return BS_H265_1080P;
            case 19:
                return BS_H265_4K;
            case 96:
                return BS_150;
        }
        return BS_High;
    }
}
