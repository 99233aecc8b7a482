/*
 * Turns an account check code into an ACCOUNT_ERROR whose code is that string, and whose detail
 * tells one login-expired code apart from every other failure.
 */
package com.velreren.video.player.error;

public final class VipAccountError extends PlayerError {

    private String accountCode;

    public VipAccountError(String accountCode) {
        this.accountCode = accountCode;
    }

    @Override
    public String describe() {
        return "Player/Error/VipAccountError";
    }

    @Override
    public final ErrorType getType() {
        return ErrorType.ACCOUNT_ERROR;
    }

    @Override
    public final ErrorType.Detail getDetailType() {
        // Only the exact string A00005 yields LOGIN_EXPIRED; anything else, including null, yields
        // AUTH_FAIL.
        if ("A00005".equals(accountCode)) {
            return ErrorType.Detail.ACCOUNT_ERROR_LOGIN_EXPIRED;
        }

        return ErrorType.Detail.ACCOUNT_ERROR_AUTH_FAIL;
    }

    @Override
    public final String getCode() {
        return accountCode;
    }

    @Override
    public final String getDebugMsg() {
        return "VipAccountError";
    }

}
