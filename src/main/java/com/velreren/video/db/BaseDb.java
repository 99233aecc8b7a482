/*
 * Wraps the SQLiteDatabase a subclass opens. query runs on the calling thread and returns the
 * Cursor. executeUpdate, executeDelete, update and close go through AsyncTask.SERIAL_EXECUTOR, so
 * a query issued right after a write can run before that write. Every failure is logged through
 * LogUtils and swallowed.
 */
package com.velreren.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.velreren.video.utils.LogUtils;

import java.util.concurrent.FutureTask;

/**
 * Holds an open database and runs the SQL the download helpers build on it. Subclasses open
 * {@link #database} in their constructors; a failed open leaves it null, and every call then does
 * nothing (a query returns null). The statements, and the close, run on one path: AsyncTask's
 * serial executor, the one that OfflineAlbumDbHelper.insertAlbums' task takes too, so they reach
 * the database in the order they are issued; a query runs at once, and the close waits for them.
 */
public class BaseDb {
    private static final String TAG = "BaseDb";

    /**
     * Null until a subclass opens it, and again after close; every statement method checks it
     * before use.
     */
    protected SQLiteDatabase database = null;

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Waits for the statements issued before to be written, then closes the database. */
    public void close() {
        // Queued on the same serial executor as the writes, so it runs only after every statement
        // queued before it.
        FutureTask<Void> closed = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                if (database != null) {
                    // Setting null makes statements queued after the close do nothing, and makes a
                    // second close find nothing to close.
                    database.close();
                    database = null;
                }
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(closed);
        try {
            // Blocks the caller until the close has run on the executor.
            closed.get();
        } catch (Exception e) {
            // A wait that is interrupted or fails is only logged; the queued close may still run
            // later.
            LogUtils.e(TAG, "close: " + e);
        }
    }

    public Cursor query(String sql) {
        try {
            // The caller owns the Cursor and must close it; null means either no open database or
            // a failed query.
            return database == null ? null : database.rawQuery(sql, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "query " + sql + ": " + e);
            return null;
        }
    }

    public void executeUpdate(String sql) {
        // executeUpdate and executeDelete do the same thing: each queues one ExecSqlTask with the
        // statement.
        new ExecSqlTask().execute(sql);
    }

    public void executeDelete(String sql) {
        new ExecSqlTask().execute(sql);
    }

    public void update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        // Runs on the serial executor itself, so it keeps its place among the ExecSqlTask
        // statements.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (database != null) {
                        database.update(table, values, whereClause, whereArgs);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "update " + table + ": " + e);
                }
            }
        });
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

    /** Runs the given statements in order, on the serial executor, after those issued before. */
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
