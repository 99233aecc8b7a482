/*
 * Static java.io.File helpers for the plugin loader: locating and creating folders, testing paths,
 * counting entries, recursive deletion and stream copies into files. The copy helpers log and
 * return false on IOException instead of throwing. Both copies share one loop that creates the
 * target's parent folders first.
 */
package com.velreren.sdk.plugin.util;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the plugin loader: the plugin folder, asset and zip-entry copies, deletes.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /** The private folder that holds the plugin files, one sub-folder per host version. */
    public static String getPluginRootDir(Context context) {
        // getDir creates the folder when it is missing and returns the same app-private folder on
        // every call.
        return context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static void prepareDirectory(String path) {
        // mkdirs also creates missing parents; its result is ignored, so an existing folder is
        // fine.
        new File(path).mkdirs();
    }

    /** True for a plugin given as a file (an apk or dex file), false for an installed package name. */
    public static boolean isDexFile(String path) {
        // A missing path and a folder both give false.
        return path != null && new File(path).isFile();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static int countFiles(String dir, FileFilter filter) {
        // A null dir, a missing path or a plain file all count as 0, since listFiles returns null
        // for them.
        File[] files = dir == null ? null : new File(dir).listFiles(filter);
        return files == null ? 0 : files.length;
    }

    /** Deletes a file or a folder with all it holds; null or a missing path does nothing. */
    public static void delete(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // are deleted first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        file.delete();
    }

    public static boolean copyAssetFile(Context context, String assetPath, String targetPath) {
        // try-with-resources closes the asset stream whether the copy succeeds or not.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return writeToFile(in, targetPath);
        } catch (IOException e) {
            PluginLog.error(TAG, "copyAssetFile(" + assetPath + ") fail!", e);
            return false;
        }
    }

    /** Writes the current entry of the zip stream to the file; the stream stays open. */
    public static boolean writeEntryToFile(ZipInputStream in, String targetPath) {
        try {
            // ZipInputStream.read returns -1 at the end of the current entry, so only that entry
            // is copied.
            return writeToFile(in, targetPath);
        } catch (IOException e) {
            PluginLog.error(TAG, "writeEntryToFile(" + targetPath + ") fail!", e);
            return false;
        }
    }

    private static boolean writeToFile(InputStream in, String targetPath) throws IOException {
        File target = new File(targetPath);
        // Creates missing parent folders, and FileOutputStream truncates any existing file at
        // targetPath.
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        return true;
    }
}
