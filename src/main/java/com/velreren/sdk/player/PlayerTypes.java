/*
 * Integer codes for player config and group types. Only the Android values coincide (1); native is
 * 3 as a config but 2 as a group, and unknown is -1 versus 0.
 */
package com.velreren.sdk.player;

public class PlayerTypes {
    public static final int CONFIGTYPE_UNKNOWN = -1;
    public static final int CONFIGTYPE_ANDROID = 1;
    public static final int CONFIGTYPE_COMPATIBLE = 2;
    public static final int CONFIGTYPE_NATIVE = 3;

    public static final int GROUPTYPE_UNKNOWN = 0;
    public static final int GROUPTYPE_ANDROID = CONFIGTYPE_ANDROID;
    public static final int GROUPTYPE_NATIVE = 2;
    public static final int GROUPTYPE_LIVE = 3;
}
