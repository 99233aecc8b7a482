/*
 * Defines the broad categories returned by getType, with the nested Detail values some errors
 * return from getDetailType.
 */
package com.velreren.video.player.error;

public enum ErrorType {

    AUTH_ERROR,

    DATA_ERROR,

    NATIVE_PLAYER_ERROR,

    SYSTEM_PLAYER_ERROR,

    ACCOUNT_ERROR,

    SPECIAL_PLAYER_EVENT;

    public enum Detail {
        NATIVE_PLAYER_BLOCKED,

        SPECIAL_EVENT_PREVIEW_FINISHED,

        ACCOUNT_ERROR_AUTH_FAIL,

        ACCOUNT_ERROR_LOGIN_EXPIRED,

        AUTH_ERROR_CANNOTPREVIEW;

    }

}
