/*
 * Reports a native player that blocked during a named call, keeping the player and the call name
 * for the debug message. Type and detail are fixed, and there is no error code.
 */
package com.velreren.video.player.error;

import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;

public final class NativePlayerBlockError extends PlayerError {

    private String call;
    private NativeMediaPlayer player;


    public NativePlayerBlockError(NativeMediaPlayer player, String call) {
        this.player = player;
        this.call = call;
    }


    @Override
    public String describe() {
        return "Player/Error/NativePlayerBlockError";
    }

    @Override
    public final ErrorType getType() {
        return ErrorType.NATIVE_PLAYER_ERROR;
    }

    @Override
    public final ErrorType.Detail getDetailType() {
        return ErrorType.Detail.NATIVE_PLAYER_BLOCKED;
    }


    @Override
    public final String getCode() {
        return null;
    }


    /**
     * With call "prepare" this gives NativePlayerBlockError{playerVer=<version>, call=prepare};
     * the player must not be null, since its version is read here.
     */
    @Override
    public final String getDebugMsg() {
        final StringBuilder sb = new StringBuilder();

        sb.append("NativePlayerBlockError")
                .append("{")
                .append("playerVer=").append(player.GetVersion())
                .append(", call=").append(call)
                .append("}");

        return sb.toString();
    }

}
