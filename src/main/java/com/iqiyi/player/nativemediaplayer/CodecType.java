/*
 * Decoding path choices with codes 0 to 4, mapped in both directions.
 */
package com.iqiyi.player.nativemediaplayer;

public enum CodecType {
    Software(0),
    SystemPlayer(1),
    ACC_By_SDK(2),
    ACC_By_StageFright(3),
    ACC_By_MediaCodec(4);

    private final int value;
    CodecType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Any other code, including a negative one, yields Software, the same as code 0. An invalid
     * code therefore quietly selects software decoding.
     */
    public static CodecType fromInteger(int value) {
        switch (value) {
            case 0:
                return Software;
            case 1:
                return SystemPlayer;
            case 2:
                return ACC_By_SDK;
            case 3:
                return ACC_By_StageFright;
            case 4:
                return ACC_By_MediaCodec;
        }
        return Software;
    }
}
