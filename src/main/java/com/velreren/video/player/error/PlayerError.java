/*
 * Base for the player errors: supplies null defaults for the detail type and the underlying
 * message, and a toString that summarizes any subclass through its overridable getters.
 */
package com.velreren.video.player.error;

import com.velreren.video.player.support.Describable;

public abstract class PlayerError implements IDebugError, Describable {

    @Override
    public ErrorType.Detail getDetailType() {
        return null;
    }


    @Override
    public String getMsgFromError() {
        return null;
    }


    /**
     * Gives, for example, Player/Error/VipAccountError@<hash>{type=ACCOUNT_ERROR, ..., dbg
     * msg=VipAccountError, msg from err=null}; a getter that throws makes toString throw too.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append(describe())
                .append("@").append(Integer.toHexString(hashCode()))
                .append("{")
                .append("type=").append(getType())
                .append(", detail type=").append(getDetailType())
                .append(", dbg msg=").append(getDebugMsg())
                .append(", msg from err=").append(getMsgFromError())
                .append("}")
        ;

        return sb.toString();
    }

}
