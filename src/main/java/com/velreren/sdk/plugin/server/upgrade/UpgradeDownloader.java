/*
 * Fetches one plugin file over HTTP for a DownloadTask, streaming it into a .tmp sibling while
 * computing its MD5 in the same pass. Once the stream ends, it optionally compares the hash,
 * removes the old target and renames the temp file into place. Every failure returns false, and
 * the finally block always removes the temp file.
 */
package com.velreren.sdk.plugin.server.upgrade;

import com.velreren.sdk.plugin.util.FileUtils;
import com.velreren.sdk.plugin.util.PluginLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads a plugin file. The file is first written beside its path and only takes the path once
 * it is whole and, where asked, its md5 matches.
 */
public final class UpgradeDownloader {
    private static final String TAG = "UpgradeDownloader";

    public boolean download(DownloadTask task) {
        File target = new File(task.path);
        // The temp file sits in the target's folder, so the final rename stays within one
        // directory; e.g. plugin.apk is written as plugin.apk.tmp.
        File temp = new File(task.path + ".tmp");
        HttpURLConnection connection = null;
        try {
            // The parent folder must exist before the temp file can be opened.
            FileUtils.prepareDirectory(target.getParent());
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            // Any status other than 200 fails before a single byte is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                PluginLog.info(TAG, "download(" + task.url + ") http " + connection.getResponseCode());
                return false;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Both streams close before the hash is read, so the temp file is complete on disk by
            // then.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the body; each chunk feeds the digest and the file
                // alike.
                while ((count = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, count);
                    out.write(buffer, 0, count);
                }
            }
            // The digest is 16 bytes, and read as a positive BigInteger it can print fewer than 32
            // hex digits. %032x pads the leading zeros back, e.g. a digest whose first byte is
            // 0x0a gives a string starting with 0a.
            String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
            // The comparison ignores case, so an upper-case expected hash still matches. With
            // checkMd5 set and md5 null, the check always fails.
            if (task.checkMd5 && !md5.equalsIgnoreCase(task.md5)) {
                PluginLog.info(TAG, "download(" + task.url + ") md5 " + md5 + " is not " + task.md5);
                return false;
            }
            // Removes the old file or folder before the rename so the temp file can take its path.
            FileUtils.delete(task.path);
            return temp.renameTo(target);
        } catch (Exception e) {
            PluginLog.error(TAG, "download(" + task.url + ") fail!", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // After a successful rename the temp path no longer exists and this does nothing;
            // after any failure it discards the partial file.
            FileUtils.delete(temp.getPath());
        }
    }

    /**
     * url and path are fixed at construction, while md5 and checkMd5 are set afterwards. checkMd5
     * defaults to false, so no check happens unless it is asked for.
     */
    public static class DownloadTask {
        private final String url;
        private final String path;
        private String md5;
        private boolean checkMd5;

        public DownloadTask(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setCheckMd5(boolean checkMd5) {
            this.checkMd5 = checkMd5;
        }

        @Override
        public String toString() {
            return "DownloadTask(url=" + url + ", path=" + path + ", md5=" + md5 + ")";
        }
    }
}
