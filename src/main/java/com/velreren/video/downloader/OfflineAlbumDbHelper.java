/*
 * Stores and reads downloaded album records in SQLite through one BaseDb that is chosen when the
 * object is built, either OfflineDownloadDb or WeekendDb. Writes take three routes: a batch insert
 * binds a compiled statement inside one transaction, a single insert builds a literal SQL string
 * for the helper's ExecSqlTask, and updates and deletes take SQL from SqlUtils and pass it to
 * executeUpdate or executeDelete. Every update or delete for one album branches on whether
 * vrsAlbumId is empty: without it the row is found through tvQid or qpId, and with it through
 * vrsAlbumId, mostly together with play order. Each update also changes the in-memory album, so
 * the object and its row stay in step. Reads run a SqlUtils query and turn each cursor row back
 * into an OfflineAlbum in parseAlbums.
 */
package com.velreren.video.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

import com.velreren.video.db.BaseDb;
import com.velreren.video.db.OfflineDownloadDb;
import com.velreren.video.db.WeekendDb;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.utils.SqlUtils;
import com.velreren.video.downloader.utils.StorageUtils;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class OfflineAlbumDbHelper {
    /**
     * Set once in the constructor and used by every database method; close() releases it, and
     * getHelper hands the same instance to callers.
     */
    private BaseDb helper;

    public OfflineAlbumDbHelper(Context context, String name, boolean isOffline)
    {
	// isOffline picks the database class; both answer the same BaseDb calls used below, so no
	// other method checks which one was chosen.
	if (isOffline) {
	    helper = new OfflineDownloadDb(context, name);
	} else {
	    helper = new WeekendDb(context, name);
	}
    }

    // Doubles single quotes so a value can sit inside a SQL string literal
    private static String escapeSql(String value) {
	return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts all albums in one background AsyncTask and returns before any row is written. The
     * list is read on that worker thread, so a caller that changes it after the call races the
     * insert. No success or failure is reported back.
     */
    public final void insertAlbums(final List<OfflineAlbum> albums) {
	new AsyncTask<Void, Void, Void>() {
	    @Override
	    protected Void doInBackground(Void... params) {
		return insert();
	    }
	    private  Void insert() {
		StringBuilder builder = new StringBuilder();
		// The thirteen placeholders match the thirteen columns, and the bind indexes below run
		// from 1 to 13 in this same order, so a new column needs its own placeholder and bind.
		builder.append("INSERT INTO albums(qp_id,tv_qid,play_order,qp_album,vrs_tvid,vrs_vid,definite,priority,status,type,play_time,path,qvi_name)")
			.append(" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		String sql = builder.toString();
		LogUtils.d("Downloader", "insert start time:"
			+ System.currentTimeMillis());
		LogUtils.d("Downloader", "insert albums: sql=" + sql);

		// A null database skips the whole insert without notice; both try blocks test for it.
		SQLiteDatabase database = helper.getDatabase();

		try {
		    if (null != database) {
			database.beginTransaction();
			// One compiled statement is rebound and executed for each album, so the SQL is parsed
			// only once per batch.
			SQLiteStatement statement = database.compileStatement(sql);
			for (OfflineAlbum alb : albums) {
			    statement.bindString(1, alb.qpId);
			    statement.bindString(2, alb.tvQid);
			    statement.bindLong(3, alb.order);
			    // qp_album holds the album serialized to JSON by StorageUtils; parseAlbums later
			    // reads this column back and passes it to OfflineAlbum.getOfflineAlbum.
			    statement.bindString(4, StorageUtils.toJsonFromOfflineAlbum2(alb));
			    statement.bindString(5, alb.getAuthVrsTvId());
			    statement.bindString(6, alb.getAuthVrsVid());
			    statement.bindString(7, alb.getDefinite());
			    statement.bindLong(8, alb.getPriority());
			    // The status is stored as its integer code, not as the enum value.
			    statement.bindLong(9, alb.getStatus().getStatus());
			    statement.bindLong(10, alb.getOfflineType());
			    statement.bindLong(11, alb.playTime);
			    statement.bindString(12, alb.getPath());
			    statement.bindString(13, alb.getQviFileName());
			    statement.executeInsert();
			}
			// Reached only if every album was inserted. An exception in any bind or insert jumps
			// to the catch, and endTransaction then rolls back every row of this batch; a null
			// string field in any album makes bindString throw, which discards the batch the same
			// way.
			database.setTransactionSuccessful();
		    }
		} catch (Exception e) {
		    LogUtils.d("Downloader", e.toString());
		}


		// endTransaction has its own try, so it runs whether or not the insert failed and always
		// closes the transaction opened above.
		try {
		    if(database!=null){
			database.endTransaction();
		    }
		} catch (Exception e) {
		    LogUtils.e("Downloader", e.toString());
		}

		LogUtils.d("Downloader", "insert start end:"
			+ System.currentTimeMillis());
		return null;
	    }
	}.execute();
    }

    /**
     * Builds the whole statement as text instead of binding arguments: the string fields pass
     * through escapeSql, while order, priority, type and play time are written bare. A null album
     * is ignored.
     */
    public final void insertAlbum(OfflineAlbum album)
    {
	if (album == null){
	    return;
	}
	String str = "INSERT INTO albums(qp_id,tv_qid,play_order,qp_album,vrs_tvid,vrs_vid,definite,priority,status,type,play_time,path,qvi_name)"
		+ " VALUES('" + escapeSql(album.qpId) + "','" + escapeSql(album.tvQid) + "',"
		+ album.order + ",'" + escapeSql(StorageUtils.toJsonFromOfflineAlbum2(album)) + "','"
		+ escapeSql(album.getAuthVrsTvId()) + "','" + escapeSql(album.getAuthVrsVid()) + "','"
		+ escapeSql(album.getDefinite()) + "'," + album.getPriority() + ","
		+ album.getStatus() + "," + album.getOfflineType() + "," + album.playTime
		+ ",'" + escapeSql(album.getPath()) + "','" + escapeSql(album.getQviFileName()) + "')";
	LogUtils.i("DownloadDBHelper", "inisert album.");
	// The statement goes to the helper's ExecSqlTask, and the outcome of that task is not checked
	// here.
	helper.new ExecSqlTask().execute(new String[]{str});
    }

    /**
     * Removes one album's row. Without a vrsAlbumId the row is keyed by qpId and tvQid, and with
     * one it is keyed by vrsAlbumId and play order; the offline type is passed in both cases.
     */
    public final void deleteAlbum(OfflineAlbum album)
    {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    String str = SqlUtils.getDeleteSql(Constants.DeleteScope.DELETE_SIGNLE, album.qpId, album.tvQid, album.getOfflineType());
	    helper.executeDelete(str);
	} else {
	    OfflineAlbum target = album;
	    if (target != null) {
		String str2 = SqlUtils.getDeleteSqlByMid(Constants.DeleteScope.DELETE_SIGNLE, target.vrsAlbumId, target.order,target.getOfflineType());
		helper.executeDelete(str2);
	    }
	}
    }

    /**
     * Uses the same key choice as deleteAlbum but with the DELETE_EPISODE scope. It passes an
     * empty tvQid, or an order of 0, where deleteAlbum passes the single-episode keys.
     */
    public final void deleteEpisodes(OfflineAlbum album)
    {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    String str = SqlUtils.getDeleteSql(Constants.DeleteScope.DELETE_EPISODE, album.qpId, "", album.getOfflineType());
	    helper.executeDelete(str);
	} else {
	    OfflineAlbum target = album;
	    if (target != null) {
		String str2 = SqlUtils.getDeleteSqlByMid(Constants.DeleteScope.DELETE_EPISODE, target.vrsAlbumId, 0, target.getOfflineType());
		helper.executeDelete(str2);
	    }
	}
    }

    /**
     * Sets the status on the album and in its row, but an album already COMPLETE is left as it is
     * in both places.
     */
    public final void updateStatus(OfflineAlbum album, int status) {

	if (album == null)  {
	    return;
	}

	// Stops a later status report from moving a finished album into another state.
	if(album.getStatus()==OfflineAlbum.Status.COMPLETE){
	    return;
	}

	// With no vrsAlbumId the row is matched by tvQid through getUpdateSql. Otherwise it is matched
	// by vrsAlbumId and play order through getUpdateSqlWithOrder; the other update methods below
	// choose their row the same way.
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    album.setStatus(status);
	    String str = SqlUtils.getUpdateSql(Constants.UpdateField.UPDATE_STATUS, status, album.tvQid, album.getOfflineType());
	    LogUtils.e("Downloader", str);
	    helper.executeUpdate(str);
	} else {
	    int value = status;
	    OfflineAlbum target = album;
	    if (target != null) {
		target.setStatus(value);
		String str = SqlUtils.getUpdateSqlWithOrder(Constants.UpdateField.UPDATE_STATUS, value, target.vrsAlbumId, target.order, target.getOfflineType());
		LogUtils.e("Downloader", str);
		helper.executeUpdate(str);
	    }
	}
    }

    /**
     * Writes the status even when the album is already COMPLETE, which updateStatus refuses to do.
     */
    public final void updateStatusAlways(OfflineAlbum album, int status) {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    album.setStatus(status);
	    String str = SqlUtils.getUpdateSql(Constants.UpdateField.UPDATE_STATUS, status, album.tvQid, album.getOfflineType());
	    LogUtils.e("Downloader", str);
	    helper.executeUpdate(str);
	} else {
	    int value = status;
	    OfflineAlbum target = album;
	    if (target != null) {
		target.setStatus(value);
		String str = SqlUtils.getUpdateSqlWithOrder(Constants.UpdateField.UPDATE_STATUS, value, target.vrsAlbumId, target.order, target.getOfflineType());
		LogUtils.e("Downloader", str);
		helper.executeUpdate(str);
	    }
	}
    }

    /**
     * Unlike the other updates, the in-memory priority is set only after the update has been
     * handed to the helper.
     */
    public final void updatePriority(OfflineAlbum album, int priority) {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    String str = SqlUtils.getUpdateSql(Constants.UpdateField.UPDATE_PRIORITY, priority, album.tvQid, album.getOfflineType());
	    helper.executeUpdate(str);
	    album.setPriority(priority);
	} else {
	    int value = priority;
	    OfflineAlbum target = album;
	    if (target != null) {
		String str = SqlUtils.getUpdateSqlWithOrder(Constants.UpdateField.UPDATE_PRIORITY, value, target.vrsAlbumId, target.order, target.getOfflineType());
		helper.executeUpdate(str);
		target.setPriority(value);
	    }
	}
    }

    /**
     * playTime is a public field, so it is assigned directly instead of through a setter.
     */
    public final void updatePlayTime(OfflineAlbum album, int playTime) {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)){
	    album.playTime = playTime;
	    String str = SqlUtils.getUpdateSql(Constants.UpdateField.UPDATE_PLAY_TIME, playTime, album.tvQid, album.getOfflineType());
	    LogUtils.d("Downloader", "updatePlayTime sql=" + str);
	    helper.executeUpdate(str);
	} else {
	    int value = playTime;
	    OfflineAlbum target = album;
	    if (target != null) {
		target.playTime = value;
		String str = SqlUtils.getUpdateSqlWithOrder(Constants.UpdateField.UPDATE_PLAY_TIME, value, target.vrsAlbumId, target.order, target.getOfflineType());
		LogUtils.d("Downloader", "updatePlayTime sql=" + str);
		helper.executeUpdate(str);
	    }
	}
    }

    public final void updateFileName(OfflineAlbum album, String fileName) {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    album.setFileName(fileName);
	    String sql = SqlUtils.getUpdateSql(Constants.UpdateField.UPDATE_FILE_NAME, fileName, album.tvQid, album.getOfflineType());
	    helper.executeUpdate(sql);
	} else {
	    String value = fileName;
	    OfflineAlbum target = album;
	    if (target != null) {
		target.setFileName(value);
		String str2 = SqlUtils.getUpdateSqlWithOrder(Constants.UpdateField.UPDATE_FILE_NAME, value, target.vrsAlbumId, target.order, target.getOfflineType());
		helper.executeUpdate(str2);
	    }
	}
    }

    public final void updateQviFileName(OfflineAlbum album, String qviFileName) {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    album.setQviFilename(qviFileName);
	    String sql = SqlUtils.getUpdateSql(Constants.UpdateField.UPDATE_QVI_FILE_NAME, qviFileName, album.tvQid, album.getOfflineType());
	    helper.executeUpdate(sql);
	} else {
	    String value = qviFileName;
	    OfflineAlbum target = album;
	    if (target != null) {
		target.setQviFilename(value);
		String str2 = SqlUtils.getUpdateSqlWithOrder(Constants.UpdateField.UPDATE_QVI_FILE_NAME, value, target.vrsAlbumId, target.order, target.getOfflineType());
		helper.executeUpdate(str2);
	    }
	}
    }

    /**
     * Keeps the in-memory length and the download_len column in step; parseAlbums reads that
     * column back when albums are reloaded.
     */
    public final void updateDownloadLength(OfflineAlbum album, long downloadLen) {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    album.setDownloadLen(downloadLen);
	    String str = SqlUtils.getUpdateSql(Constants.UpdateField.UPDATE_DOWNLOADLEN, downloadLen, album.tvQid, album.getOfflineType());
	    helper.executeUpdate(str);
	} else {
	    long l = downloadLen;
	    OfflineAlbum target = album;
	    if (target != null) {
		target.setDownloadLen(l);
		String str = SqlUtils.getUpdateSqlWithOrder(Constants.UpdateField.UPDATE_DOWNLOADLEN, l, target.vrsAlbumId, target.order, target.getOfflineType());
		helper.executeUpdate(str);
	    }
	}
    }

    /**
     * Mirrors updateDownloadLength for the total_len column, which parseAlbums also reads back.
     */
    public final void updateTotalLength(OfflineAlbum album, long totalLen) {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    album.setTotalLen(totalLen);
	    String str = SqlUtils.getUpdateSql(Constants.UpdateField.UPDATE_TOTALLEN, totalLen, album.tvQid, album.getOfflineType());
	    helper.executeUpdate(str);
	} else {
	    long l = totalLen;
	    OfflineAlbum target = album;
	    if (target != null) {
		target.setTotalLen(l);
		String str = SqlUtils.getUpdateSqlWithOrder(Constants.UpdateField.UPDATE_TOTALLEN, l, target.vrsAlbumId, target.order, target.getOfflineType());
		helper.executeUpdate(str);
	    }
	}
    }

    public final void updateDefinite(OfflineAlbum album, String definite) {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    album.setDefinite(definite);
	    String str = SqlUtils.getUpdateSql(Constants.UpdateField.UPDATE_DEFINITE, definite, album.tvQid, album.getOfflineType());
	    helper.executeUpdate(str);
	} else {
	    String value = definite;
	    OfflineAlbum target = album;
	    if (target != null) {
		target.setDefinite(value);
		String str2 = SqlUtils.getUpdateSqlWithOrder(Constants.UpdateField.UPDATE_DEFINITE, value, target.vrsAlbumId, target.order, target.getOfflineType());
		helper.executeUpdate(str2);
	    }
	}
    }

    /**
     * Writes the album's auth VRS tv and video ids through ContentValues with bound where
     * arguments instead of SqlUtils SQL. An album that is still being added is also moved to
     * WAITING, both in memory and in the row, within the same update.
     */
    public final void updateVrsIds(OfflineAlbum album)
    {
	if (album == null) {
	    return;
	}
	if (StorageUtils.isEmpty(album.vrsAlbumId)) {
	    ContentValues values = new ContentValues();
	    if (album.isAdding()) {
		values.put("status", Integer.valueOf(OfflineAlbum.Status.WAITING.getStatus()));
		album.setStatus(OfflineAlbum.Status.WAITING.getStatus());
	    }
	    values.put("vrs_tvid", album.getAuthVrsTvId());
	    values.put("vrs_vid", album.getAuthVrsVid());
	    // Keyed by tv_qid alone here, without the offline type that the SqlUtils-based updates
	    // pass.
	    String str = "tv_qid=?";
	    String[] whereArgs = new String[1];
	    whereArgs[0] = album.tvQid;
	    helper.update("albums", values, str, whereArgs);
	} else {
	    OfflineAlbum target = album;
	    if (target != null) {
		ContentValues values2 = new ContentValues();
		if (target.isAdding()) {
		    values2.put("status", Integer.valueOf(OfflineAlbum.Status.WAITING.getStatus()));
		    target.setStatus(OfflineAlbum.Status.WAITING.getStatus());
		}
		values2.put("vrs_tvid", target.getAuthVrsTvId());
		values2.put("vrs_vid", target.getAuthVrsVid());
		String str2 = "album_mid=? AND play_order=?";
		String[] whereArgs2 = new String[2];
		whereArgs2[0] = target.vrsAlbumId;
		// play_order goes in as text because whereArgs take only strings; for example, order 3
		// becomes "3".
		whereArgs2[1] = target.order+"";
		helper.update("albums", values2, str2, whereArgs2);
	    }
	}
    }

    /**
     * Deletes with the DELETE_ALL scope for the given offline type, passing empty strings for both
     * album ids.
     */
    public final void deleteAll(int type) {
	String str = SqlUtils.getDeleteSql(Constants.DeleteScope.DELETE_ALL, "", "", type);
	helper.executeDelete(str);
    }

    /**
     * SqlUtils builds the query text from the mode and type; path is the fallback folder that
     * parseAlbums gives to rows.
     */
    public final List<OfflineAlbum> getAlbums2(Constants.SelectionMode mode, int type, String path) {
	LogUtils.d("Downloader", "getAlbums(),path=" + path);
	String str = SqlUtils.getAlbumQuerySql(mode, type);
	return parseAlbums(str, path);
    }

    /**
     * Parses rows the same way as getAlbums2, but the query comes from getAutoDeleteSql; the path
     * and type parameters are in the opposite order.
     */
    public final List<OfflineAlbum> getAlbumsFiltered(Constants.SelectionMode mode, String path, int type) {
	String str = SqlUtils.getAutoDeleteSql(mode, type);
	return parseAlbums(str, path);
    }

    /**
     * Reads the priority column of the first row returned by the SELECT_MAX_PRIORITY query. The
     * result is 0 when the cursor is null or empty, or when a read throws; a non-null cursor is
     * closed in each case.
     */
    public final int getMaxPriority(int type) {
	String str = SqlUtils.getAlbumQuerySql(Constants.SelectionMode.SELECT_MAX_PRIORITY, type);
	Cursor cursor = helper.query(str);
	int n = 0;
	if (cursor != null) {
	    try {
		if (cursor.moveToFirst()) {
		    n = cursor.getInt(cursor
			    .getColumnIndexOrThrow("priority"));
		}
	    } catch (Exception e) {
		LogUtils.d("Downloader", e.toString());
	    }
	    cursor.close();
	}
	return n;
    }

    /**
     * Returns true when pushrecorder holds a row whose vrsAlbumId matches, with the id escaped and
     * compared as a literal.
     */
    public final boolean hasPushRecord(String vrsAlbumId) {
	boolean bool = true;
	String str = "SELECT * FROM pushrecorder WHERE vrsAlbumId='" + escapeSql(vrsAlbumId) + "'";
	Cursor cursor = helper.query(str);
	if (cursor != null) {
	    if (cursor.getCount() <= 0)
		bool = false;
	    cursor.close();
	}
	return bool;
    }

    public final BaseDb getHelper() {
	return helper;
    }

    /**
     * Runs on the caller's thread, unlike insertAlbums, and writes all rows in one transaction;
     * each row's playOrder is 0.
     */
    public final void insertPushRecords(List<OfflineAlbum> cacheList){
	String PUSHRECORDER_VALUES = "INSERT INTO pushrecorder(vrsAlbumId,playOrder) VALUES(?, ?)";
	LogUtils.d("Downloader", "insert albums: sql=" + PUSHRECORDER_VALUES);

	SQLiteDatabase database = helper.getDatabase();

	SQLiteStatement statement;
	try {
	    if (database != null) {
		database.beginTransaction();
		statement = database
			.compileStatement(PUSHRECORDER_VALUES);
		for (OfflineAlbum alb : cacheList) {

		    statement.bindString(1, alb.tvQid);
		    statement.bindLong(2, 0);
		    statement.executeInsert();
		}
		// Reached only when every insert succeeded; otherwise endTransaction below discards the
		// whole batch.
		database.setTransactionSuccessful();
	    }
	} catch (Exception e) {
	    LogUtils.d("Downloader", e.toString());
	}
	try {
	    if (database != null) {
		database.endTransaction();
	    }
	} catch (Exception e2) {
	    LogUtils.e("Downloader", e2.toString());
	}
    }

    /**
     * Closes the underlying database helper, which is the only resource this class holds.
     */
    public final void close() {
	helper.close();
    }

    /**
     * Turns each row of the query into an OfflineAlbum. Reading stops at the first exception, but
     * albums built before it are still returned, and a null or empty cursor gives an empty list.
     */
    private List<OfflineAlbum> parseAlbums(String sql,
	    String defaultPath) {

	LogUtils.d("Downloader", "getAlbums(String sql, String path),path="
		+ defaultPath);
	ArrayList<OfflineAlbum> alblist = new ArrayList<OfflineAlbum>();
	Cursor cursor = helper.query(sql);
	if (cursor != null) {
	    try {
		while (cursor.moveToNext()) {
		    String json = cursor.getString(cursor.getColumnIndexOrThrow("album_info"));
		    String qpAlbum = cursor.getString(cursor.getColumnIndexOrThrow("qp_album"));
		    String vrsTvid = cursor.getString(cursor.getColumnIndexOrThrow("vrs_tvid"));
		    String vrsVid = cursor.getString(cursor.getColumnIndexOrThrow("vrs_vid"));
		    String definite = cursor.getString(cursor.getColumnIndexOrThrow("definite"));
		    String fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
		    int priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
		    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		    int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
		    int playOrder = cursor.getInt(cursor.getColumnIndexOrThrow("play_order"));
		    int playtime = cursor.getInt(cursor.getColumnIndexOrThrow("play_time"));
		    String qviName = cursor.getString(cursor.getColumnIndexOrThrow("qvi_name"));
		    // A format template with two %s slots, stored on each album as it is, without being
		    // filled in here.
		    String m3u8 = "http://127.0.0.1:%s%s.m3u8";
		    long downloadLen = cursor.getLong(cursor.getColumnIndexOrThrow("download_len"));
		    long totalLen = cursor.getLong(cursor.getColumnIndexOrThrow("total_len"));
		    // an interrupted download is resumed as waiting
		    if (status == OfflineAlbum.Status.DOWNLOADING.getStatus()) {
			status = OfflineAlbum.Status.WAITING.getStatus();
		    }
		    String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));

		    // getOfflineAlbum rebuilds the album from the stored JSON and these columns; the
		    // fields it does not take are set one by one below.
		    OfflineAlbum alb = OfflineAlbum.getOfflineAlbum(json, qpAlbum, vrsTvid, vrsVid,
				    definite, priority, status);

		    alb.playTime = playtime;
		    alb.order = playOrder;
		    alb.setOfflineType(type);

		    // The stored path is replaced by defaultPath when it is null or when type is 2. For
		    // example, a type 2 row with a saved path still gets defaultPath, while a row of any
		    // other type with a saved path keeps it.
		    if(path==null){
			path=defaultPath;
		    }else{
			if (type == 2){
			    path=defaultPath;
			}
		    }

		    alb.setPath(path);

		    alb.setFileName(fileName);

		    alb.setQviFilename(qviName);
		    alb.setM3u8(m3u8);
		    alb.setDownloadLen(downloadLen);
		    alb.setTotalLen(totalLen);

		    LogUtils.d("Downloader", "getAlbums---fileName=" + fileName);

		    alblist.add(alb);
		}
	    } catch (Exception e) {
		LogUtils.d("Downloader", e.toString());
	    }
	    cursor.close();
	}
	return alblist;
    }
}
