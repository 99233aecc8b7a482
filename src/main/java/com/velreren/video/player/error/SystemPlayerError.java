/*
 * Records an error from the system media player as its what and extra integers plus the URL being
 * played. The code is what, and all three values go into the debug message.
 */
package com.velreren.video.player.error;

public final class SystemPlayerError extends PlayerError {

    private int what;

    private int extra;

    private String url;


    public SystemPlayerError(int what, int extra, String url) {
        this.what = what;
        this.extra = extra;
        this.url = url;
    }

    @Override
    public String describe() {
        return "Player/Error/SystemPlayerError";
    }

    @Override
    public final ErrorType getType() {
        return ErrorType.SYSTEM_PLAYER_ERROR;
    }

    @Override
    public final String getCode() {
        return String.valueOf(what);
    }


    /**
     * For example what 1, extra 2 and a null url give SystemPlayerError{what=1, extra=2,
     * url=null}.
     */
    @Override
    public final String getDebugMsg() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SystemPlayerError")
                .append("{")
                .append("what=").append(what)
                .append(", extra=").append(extra);

        sb.append(", url=").append(url);

        sb.append("}");

        return sb.toString();
    }

}
