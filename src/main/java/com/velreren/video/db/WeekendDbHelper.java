/*
 * Unlike OfflineDbHelper, it has a public constructor and no cache: each construction makes a new
 * helper for weekend.db, with the shared version and tables.
 */
package com.velreren.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the weekend cinema database, a file in the download directory it is given, with the same
 * schema as the offline database.
 */
public final class WeekendDbHelper extends SQLiteOpenHelper {

    public WeekendDbHelper(Context context, String path) {
        super(context, OfflineDbHelper.fileIn(path, "weekend.db"), null, OfflineDbHelper.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        OfflineDbHelper.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
