/*
 * Wraps a failed job result as a DATA_ERROR player error, reading its code, exception and message
 * from the wrapped AuthResult. There is no detail override, so the detail type stays at the base
 * null. Its toString adds the raw job result to the base summary.
 */
package com.velreren.video.player.error;

import com.velreren.video.api.ApiException;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.utils.StringUtils;

public final class DataError extends PlayerError {

    /**
     * The job result read by getCode, getDebugMsg, getMsgFromError and toString; a null result
     * makes the first three throw.
     */
    private AuthResult jobError;

    public DataError(AuthResult jobError) {
        this.jobError = jobError;
    }

    @Override
    public String describe() {
        return "Player/Error/DataError";
    }

    @Override
    public final ErrorType getType() {
        return ErrorType.DATA_ERROR;
    }

    @Override
    public final String getCode() {
        return jobError.getErrorCode();
    }

    @Override
    public final String getDebugMsg() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DataError{");

        // Fields are appended only when present, and a reason of "200" is skipped; code E2 with no
        // exception and message m gives DataError{errCode=E2, msg=<m>}.
        final String errCode = jobError.getErrorCode();
        if (!StringUtils.isAllEmpty(errCode)) {
            sb.append("errCode=").append(errCode).append(", ");
        }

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
        final ApiException apiException = jobError.getApiException();
        if (apiException != null) {
            return apiException.getMessage();
        }

        return null;
    }

    /**
     * Appends the job result's own string form after the base summary, so the output holds both
     * the debug message and the raw AuthResult.
     */
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append(super.toString())
                .append(", JobError=").append(jobError);

        return sb.toString();
    }
}
