/*
 * Checks that the offline download database keeps its rows when it is closed and reopened. A row
 * written by raw SQL through one OfflineDownloadDb is read back through a new one on the same
 * path, with its columns and defaults present. A WeekendDb opened on that path must have its own
 * albums table, still empty.
 */
package com.velreren.video.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadDbTest {

    @Test
    public void rowsOfTheDownloadPathSurviveANewDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        String path = new File(context.getFilesDir(), "iqiyi").getPath();
        BaseDb db = new OfflineDownloadDb(context, path);
        // the insert OfflineAlbumDbHelper.insertAlbum builds; the other columns take their defaults
        db.executeUpdate("INSERT INTO albums(qp_id,tv_qid,play_order,qp_album,vrs_tvid,vrs_vid,definite,priority,status,type,play_time,path,qvi_name)"
                + " VALUES('q1','t1',1,'{}','','','4',3,1,1,0,'" + path + "/','')");
        // Closing before reopening makes the second instance read the stored file, not state the
        // first one holds.
        db.close();

        db = new OfflineDownloadDb(context, path);
        Cursor cursor = db.query("SELECT * FROM albums WHERE type=1");
        assertTrue(cursor.moveToFirst());
        assertEquals("t1", cursor.getString(cursor.getColumnIndexOrThrow("tv_qid")));
        assertEquals(3, cursor.getInt(cursor.getColumnIndexOrThrow("priority")));
        // getColumnIndexOrThrow throws on a missing column, so this loop asserts that each column
        // exists without reading it.
        for (String column : new String[] {"album_info", "file_name", "download_len", "total_len", "qvi_video_path", "album_mid"}) {
            cursor.getColumnIndexOrThrow(column);
        }
        // time_stamp was left out of the insert, so a non-null value here comes from the column's
        // default.
        assertNotNull(cursor.getString(cursor.getColumnIndexOrThrow("time_stamp")));
        cursor.close();
        db.close();

        // the weekend cinema keeps its own database beside it
        BaseDb weekend = new WeekendDb(context, path);
        Cursor none = weekend.query("SELECT * FROM albums");
        // The row written above must not show up in the weekend database.
        assertFalse(none.moveToFirst());
        none.close();
        weekend.close();
    }
}
