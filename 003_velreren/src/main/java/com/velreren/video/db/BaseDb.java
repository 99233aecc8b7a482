package com.velreren.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.velreren.video.utils.LogUtils;

/**
 * Holds an open database and runs the SQL the download helpers build on it. Subclasses open
 * {@link #database} in their constructors; a failed open leaves it null, and every call then does
 * nothing (a query returns null).
 */
public class BaseDb {
    private static final String TAG = "BaseDb";

    protected SQLiteDatabase database = null;

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public Cursor query(String sql) {
        try {
            return database == null ? null : database.rawQuery(sql, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "query " + sql + ": " + e);
            return null;
        }
    }

    public void executeUpdate(String sql) {
        exec(sql);
    }

    public void executeDelete(String sql) {
        exec(sql);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return database == null ? 0 : database.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.e(TAG, "update " + table + ": " + e);
            return 0;
        }
    }

    private void exec(String sql) {
        try {
            if (database != null) {
                database.execSQL(sql);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "execute " + sql + ": " + e);
        }
    }

    /** Runs the given statements in order on a background thread. */
    public class ExecSqlTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... sqls) {
            for (String sql : sqls) {
                exec(sql);
            }
            return null;
        }
    }
}
