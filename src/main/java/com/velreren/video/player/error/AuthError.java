/*
 * Wraps a failed auth job result as an AUTH_ERROR player error, taking its code and messages from
 * the wrapped AuthResult and reporting codes that PlayerUtils treats as excluded as a
 * cannot-preview detail. The summary string comes from the inherited toString in PlayerError,
 * which calls each getter here.
 */
package com.velreren.video.player.error;

import com.velreren.video.api.ApiException;
import com.velreren.video.player.support.PlayerUtils;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.utils.StringUtils;

public final class AuthError extends PlayerError {

    /**
     * The job result every getter but describe and getType reads; it must not be null, or those
     * getters throw.
     */
    private AuthResult jobError;

    public AuthError(AuthResult jobError) {
        this.jobError = jobError;
    }

    @Override
    public String describe() {
        return "Player/Error/AuthError";
    }

    @Override
    public final ErrorType getType() {
        return ErrorType.AUTH_ERROR;
    }

    @Override
    public final ErrorType.Detail getDetailType() {
        // Codes accepted by PlayerUtils.isExcludedCode give AUTH_ERROR_CANNOTPREVIEW; any other
        // code falls back to the base detail, which PlayerError returns as null.
        final String code = jobError.getErrorCode();

        if (PlayerUtils.isExcludedCode(code)) {
            return ErrorType.Detail.AUTH_ERROR_CANNOTPREVIEW;
        }

        return super.getDetailType();
    }

    @Override
    public final String getCode() {
        return jobError.getErrorCode();
    }

    @Override
    public final String getDebugMsg() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AuthError{");

        final String errCode = jobError.getErrorCode();
        if (!StringUtils.isAllEmpty(errCode)) {
            sb.append("errCode=").append(errCode).append(", ");
        }

        // Error code and reason are each appended only when present, and the reason is also
        // skipped when it equals "200"; for example code X1, reason 500 and message m give
        // AuthError{errCode=X1, httpCode=500, msg=<m>}.
        final ApiException apiException = jobError.getApiException();
        final String httpCode = (apiException != null) ? apiException.getReason() : null;
        if (!StringUtils.isAllEmpty(httpCode) && !"200".equals(httpCode)) {
            sb.append("httpCode=").append(httpCode).append(", ");
        }

        sb.append("msg=<").append(jobError.getMessage()).append(">");

        sb.append("}");

        return sb.toString();
    }

    @Override
    public final String getMsgFromError() {
        // Returns the wrapped exception's message, or null when the job result carries no
        // exception.
        final ApiException apiException = jobError.getApiException();
        if (apiException != null) {
            return apiException.getMessage();
        }

        return null;
    }
}
