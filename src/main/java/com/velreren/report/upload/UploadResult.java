/*
 * An immutable result that both static methods return instead of throwing. upload finishes the
 * caller's compressed stream and hands its bytes to post. post sets timeouts, streams the body
 * with a fixed length, and parses the JSON answer only for status 200. Every other outcome becomes
 * a result whose code is the status or the exception's simple name, with null id and info.
 */
package com.velreren.report.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.report.helper.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The feedback host's answer to a form or an upload: code "A00000" means accepted, with the report
 * id and info it gave. When no answer comes, the code is the HTTP status or the exception's name.
 */
public class UploadResult {
    private String code;
    private String reportId;
    private String reportInfo;

    public UploadResult(String code, String reportId, String reportInfo) {
        this.code = code;
        this.reportId = reportId;
        this.reportInfo = reportInfo;
    }

    public String getCode() {
        return code;
    }

    public String getReportId() {
        return reportId;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    /**
     * Finishes the gzip stream the caller wrote into buffer and posts the compressed bytes.
     */
    public static UploadResult upload(String url, OutputStream gzip, OutputStream buffer) {
        try {
            // Closing flushes whatever the stream still holds into buffer; reading buffer first
            // would miss that tail.
            gzip.close();
        } catch (Exception e) {
            // Example: a failing close yields code "IOException".
            return new UploadResult(e.getClass().getSimpleName(), null, null);
        }
        // buffer must be a ByteArrayOutputStream; anything else throws ClassCastException out of
        // upload, since this line is outside any try.
        return post(url, "application/x-gzip", ((ByteArrayOutputStream) buffer).toByteArray());
    }

    /**
     * Posts body to url and reads the host's JSON answer {"code", "reportId", "reportInfo"}.
     */
    public static UploadResult post(String url, String contentType, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take 10 s and each read 30 s.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // A fixed length lets the body stream with a Content-Length header instead of being
            // buffered or chunked.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200 becomes the code, for example "500" or even "201".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new UploadResult(String.valueOf(connection.getResponseCode()), null, null);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            FileHelper.copyStream(connection.getInputStream(), answer);
            // The answer is read as UTF-8. A key missing from the JSON leaves that value null.
            JSONObject json = JSON.parseObject(answer.toString("UTF-8"));
            return new UploadResult(json.getString("code"), json.getString("reportId"), json.getString("reportInfo"));
        } catch (Exception e) {
            // Example: a read timeout yields code "SocketTimeoutException".
            return new UploadResult(e.getClass().getSimpleName(), null, null);
        } finally {
            // connection is still null when the URL cannot be parsed or opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
