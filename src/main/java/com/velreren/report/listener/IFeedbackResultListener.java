/*
 * Exactly one method reports each report's end: success carries the id and info, failure the code.
 */
package com.velreren.report.listener;

/**
 * Told how a feedback or tracker report ended: the report id and info the server gave, or the
 * code it refused with.
 */
public interface IFeedbackResultListener
{
    public void sendReportSuccess(String reportId, String reportInfo);

    public void sendReportFailed(String code);
}
