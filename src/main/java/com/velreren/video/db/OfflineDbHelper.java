/*
 * Gives the offline downloader one SQLiteOpenHelper per download directory, and holds the table
 * definitions that WeekendDbHelper reuses. fileIn places the database file in the directory and
 * makes the directory first. SQLiteOpenHelper calls onCreate the first time the file is opened,
 * which creates both tables.
 */
package com.velreren.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opens the offline download database, kept as a file in the download directory it is given, and
 * creates the albums and pushrecorder tables that OfflineAlbumDbHelper reads and writes.
 */
public final class OfflineDbHelper extends SQLiteOpenHelper {
    /**
     * Shared with WeekendDbHelper; SQLiteOpenHelper calls onUpgrade when the version stored in a
     * file is lower than this.
     */
    static final int VERSION = 1;

    private static OfflineDbHelper instance;
    private static String instancePath;

    public static synchronized OfflineDbHelper getInstance(Context context, String path) {
        // A call with a different path replaces the cached helper, so calls that alternate between
        // two paths make a new helper every time.
        if (instance == null || !path.equals(instancePath)) {
            instance = new OfflineDbHelper(context, path);
            instancePath = path;
        }
        return instance;
    }

    private OfflineDbHelper(Context context, String path) {
        super(context, fileIn(path, "offline.db"), null, VERSION);
    }

    /** The database file inside the download directory, which is made when missing. */
    static String fileIn(String dir, String name) {
        // The result of mkdirs is ignored: a directory that already exists is fine, and one that
        // cannot be made makes the open fail later.
        new File(dir).mkdirs();
        // For example, fileIn("/x/dl", "offline.db") gives "/x/dl/offline.db"; a relative
        // directory is resolved against the process's working directory.
        return new File(dir, name).getAbsolutePath();
    }

    /** The schema both download databases share (column names as in OfflineAlbum). */
    static void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on a file that already has the tables without an error.
        db.execSQL("CREATE TABLE IF NOT EXISTS albums (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " album_mid TEXT, tvid TEXT, qp_id TEXT, tv_qid TEXT, play_order INTEGER DEFAULT 0,"
                + " album_info TEXT, qp_album TEXT, vrs_tvid TEXT DEFAULT '', vrs_vid TEXT DEFAULT '',"
                + " file_name TEXT, path TEXT, qvi_name TEXT, qvi_video_path TEXT, definite TEXT,"
                + " download_len INTEGER DEFAULT 0, total_len INTEGER DEFAULT 0, priority INTEGER DEFAULT 0,"
                + " status INTEGER DEFAULT 0, type INTEGER DEFAULT 0, play_time INTEGER DEFAULT 0,"
                + " time_stamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pushrecorder (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " vrsAlbumId TEXT, playOrder INTEGER DEFAULT 0)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
