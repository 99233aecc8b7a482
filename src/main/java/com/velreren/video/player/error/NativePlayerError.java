/*
 * Wraps an error object from the native media player and takes its integer error code as the error
 * code. That code, combined with the server code, selects the detail type. getDetailType, getCode
 * and getDebugMsg all read the wrapped object, so it has to be supplied through the one-argument
 * constructor before they are called.
 */
package com.velreren.video.player.error;

import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;
import com.iqiyi.player.nativemediaplayer.PumaError;
import com.velreren.video.player.support.PlayerUtils;

public final class NativePlayerError extends PlayerError {

    private PumaError pumaError;


    public NativePlayerError(PumaError pumaError) {
        this.pumaError = pumaError;
    }

    public NativePlayerError() {
    }

    @Override
    public String describe() {
        return "Player/Error/NativePlayerError";
    }

    @Override
    public final ErrorType getType() {
        return ErrorType.NATIVE_PLAYER_ERROR;
    }


    @Override
    public final ErrorType.Detail getDetailType() {
        // The detail becomes AUTH_ERROR_CANNOTPREVIEW only when the native code, as a decimal
        // string, passes isLimitedCode and the server code also passes isExcludedCode; in every
        // other case the base null is kept.
        final String pCode = Integer.toString(pumaError.puma_error_code);
        final String srvCode = pumaError.server_code;

        if (PlayerUtils.isLimitedCode(pCode) && PlayerUtils.isExcludedCode(srvCode)) {
            return ErrorType.Detail.AUTH_ERROR_CANNOTPREVIEW;
        }

        return super.getDetailType();
    }


    @Override
    public final String getCode() {
        return String.valueOf(pumaError.puma_error_code);
    }


    @Override
    public final String getDebugMsg() {
        final StringBuilder sb = new StringBuilder();

        // Puts the player version next to the native, server and HTTP response codes taken from
        // the wrapped error object.
        sb.append("NativePlayerError")
                .append("{")
                .append("playerVer=").append(NativeMediaPlayer.GetVersion())
                .append(", pCode=").append(pumaError.puma_error_code)
                .append(", srvCode=").append(pumaError.server_code)
                .append(", rspCode=").append(pumaError.http_response_code)
                .append("}");

        return sb.toString();
    }

}
