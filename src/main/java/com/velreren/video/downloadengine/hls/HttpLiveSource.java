/*
 * Turns an HLS playlist into a DownloadTask, and provides the plain HTTP helpers that
 * HttpDownloadTask also uses. getTask GETs the playlist, resolves each line that is not a tag
 * against the playlist URL, and sends a HEAD request per segment to learn its size. fetch reads a
 * whole body into memory. open sends the request and turns every status other than 200 into an
 * IOException. Every request uses ten-second connect and read timeouts.
 */
package com.velreren.video.downloadengine.hls;

import com.velreren.video.downloadengine.source.DownloadSource;
import com.velreren.video.downloadengine.task.DownloadSegment;
import com.velreren.video.downloadengine.task.DownloadTask;
import com.velreren.video.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HLS stream at a URL. Its task lists the segments of the playlist (each line that is no tag names one,
 * relative to the playlist) in order, with the size a HEAD request gives for each.
 */
public class HttpLiveSource implements DownloadSource {
    private final URL url;

    public HttpLiveSource(URL url) {
        this.url = url;
    }

    /**
     * Reads the playlist and its segments' sizes; null when there is no URL or either cannot be read.
     */
    @Override
    public DownloadTask getTask() {
        if (url == null) {
            return null;
        }
        try {
            DownloadTask task = new DownloadTask();
            // Split on \n only; the trim below also drops a trailing \r, so CRLF playlists read
            // the same.
            for (String line : new String(fetch(url), "UTF-8").split("\n")) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    URL segment = new URL(url, line);
                    // One HEAD per segment, in playlist order, before any segment is downloaded.
                    int size = sizeOf(segment);
                    // The same HEAD size is stored as both the real and the estimated size.
                    task.getSegments().add(new DownloadSegment(segment.toString(), size, size));
                }
            }
            return task;
        } catch (IOException e) {
            LogUtils.e("DownLoadEngine/HLS", "cannot read " + url + ": " + e);
            return null;
        }
    }

    /**
     * The body of a GET of the URL.
     */
    public static byte[] fetch(URL url) throws IOException {
        HttpURLConnection connection = open(url, "GET");
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until end of stream, so the whole body is held in memory at once.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static int sizeOf(URL url) throws IOException {
        HttpURLConnection connection = open(url, "HEAD");
        // The int Content-Length of the HEAD answer.
        int size = connection.getContentLength();
        connection.disconnect();
        return size;
    }

    /**
     * Sends the request; an answer other than 200 is an IOException.
     */
    private static HttpURLConnection open(URL url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getResponseCode sends the request and waits for the status line.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // Disconnected here because the caller receives no connection it could close.
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }
}
