/*
 * HttpDownloadTask sets these; BaseDownloader treats every code other than ERROR_IO like
 * ERROR_NETWORK.
 */
package com.velreren.video.downloadengine.constants;

/**
 * Why a download or a media info fetch failed: the file could not be written (ERROR_IO), or the stream could not
 * be read (ERROR_NETWORK: no answer, or an answer other than 200).
 */
public enum ErrorCodes {
    ERROR_IO,
    ERROR_NETWORK
}
