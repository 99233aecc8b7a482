/*
 * Immutable upgrade offer. needUpgrade decides whether it is usable, and needCheckMd5 decides
 * whether the download must be verified.
 */
package com.velreren.sdk.plugin;

/**
 * An upgrade offered for a plugin: the new version, where its file is and the file's md5.
 */
public class VersionInfo {
    private final String version;
    private final String url;
    private final String md5;

    /**
     * @param md5 the md5 of the file in hex; null or empty skips the check
     */
    public VersionInfo(String version, String url, String md5) {
        this.version = version;
        this.url = url;
        this.md5 = md5;
    }

    /** True when the info names a version and a file to fetch. */
    public static boolean needUpgrade(VersionInfo info) {
        // The null-safe static form lets a null fetchUpgradeInfo result read as no upgrade. For
        // example, version "2" with url "" gives false.
        return info != null && !isEmpty(info.version) && !isEmpty(info.url);
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public boolean needCheckMd5() {
        return !isEmpty(md5);
    }

    /**
     * Treats null and zero length alike, so a whitespace-only string counts as present.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    @Override
    public String toString() {
        return "VersionInfo(version=" + version + ", url=" + url + ", md5=" + md5 + ")";
    }
}
