/*
 * Builds SQLite statements as plain strings for the albums table and estimates download sizes from
 * a task's segments. The select, update and delete builders add a type column filter, and they
 * pick rows either by tv_qid or by album_mid together with play_order. Text values are put in
 * single quotes after escape doubles any quotes inside them, while numeric values are appended
 * through their string form. The size helpers add a 28-byte header, 28 bytes per segment and a
 * fixed 10240 bytes to the summed segment sizes.
 */
package com.velreren.video.downloader.utils;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloadengine.source.DownloadSource;
import com.velreren.video.downloadengine.task.DownloadTask;
import com.velreren.video.utils.LogUtils;

public final class SqlUtils implements DownloadSource {

    /**
     * Cached result of getTask; once it is non-null, it is returned without being fetched again.
     */
    private DownloadTask sceneData;

    /**
     * 获取数据库个数排序sql
     * 
     * @param downloaderType
     *            下载类型
     */
    public static String getAlbumQuerySql(Constants.SelectionMode selectionModle, int downloaderType) {
        // The result is SELECT plus WHERE plus ORDER BY, e.g. SELECT_MAX_PRIORITY with type 1
        // gives SELECT * FROM albums WHERE type=1 ORDER BY priority DESC LIMIT 0,1, the single row
        // with the highest priority.
        String sql = "SELECT * FROM albums";
        String where = " WHERE type=" + downloaderType;
        String orderBySql = " ORDER BY ";
        switch (selectionModle) {

        /**
         * 按优先级降序取一条
         */
        case SELECT_MAX_PRIORITY:
            orderBySql = orderBySql + "priority DESC LIMIT 0,1";
            break;
        /**
         * 等待或下载中的任务按优先级升序取一条
         */
        case SELECT_MIN_PRIORITY:
            where = where + " AND (status=" + OfflineAlbum.Status.WAITING.getStatus()
                    + " OR status=" + OfflineAlbum.Status.DOWNLOADING.getStatus() + ")";
            // LIMIT 0,1 means offset 0 and one row, so only the lowest-priority album that is
            // waiting or downloading comes back.
            orderBySql = orderBySql + "priority ASC LIMIT 0,1";
            break;
        /**
         * 未鉴权（无vrs_vid）的任务
         */
        case SELECT_UNAUTH_TASK:
            where = where + " AND vrs_vid=''";
            // Clearing orderBySql drops the trailing ORDER BY keyword, so the query ends with the
            // empty vrs_vid filter.
            orderBySql = "";
            break;
        /**
         * 超过两周的任务选择
         */
        case SELECT_TWO_WEEK_AGO:
            where = where + " AND vrs_vid <> '' AND "
                    + "status<>" + OfflineAlbum.Status.DOWNLOADING.getStatus()
                    + " AND time_stamp < datetime('now', '-14 day')";
            // datetime('now', '-14 day') is the current UTC time minus 14 days, so this picks the
            // lowest-id row that was stamped earlier than that, has a vrs_vid and is not
            // downloading.
            orderBySql = orderBySql + "id ASC LIMIT 0,1";
            break;
        /**
         * 正常查询所有条件
         */
        default:
            // Only type 2 is sorted, newest id first; other types set orderBySql to empty so that
            // no bare ORDER BY is left.
            if (downloaderType == 2)
                orderBySql = orderBySql + "id DESC";
            else
                orderBySql = "";
            break;
        }
        sql = sql + where + orderBySql;

        LogUtils.d("SqlUtils", "getAlbums sql---" + sql);
        return sql;
    }

    /**
     * Same filter as the SELECT_TWO_WEEK_AGO query but fixed to type 2 and with the age supplied
     * by the caller, e.g. days 7 gives ... time_stamp < datetime('now', '-7 day') ORDER BY id ASC
     * LIMIT 0,1.
     */
    public static String getAutoDeleteSql(Constants.SelectionMode selectionModle, int days) {
        String sql = "SELECT * FROM albums";
        String where = " WHERE type=2";
        String orderBySql = " ORDER BY ";
        switch (selectionModle) {
        /**
         * 选择超过指定天数的任务
         */
        case SELECT_TWO_WEEK_AGO:
            where = where + " AND vrs_vid <> '' AND "
                    + "status<>" + OfflineAlbum.Status.DOWNLOADING.getStatus()
                    + " AND time_stamp < datetime('now', '-" + days + " day')";
            orderBySql = orderBySql + "id ASC LIMIT 0,1";
            break;
        default:
            break;
        }
        sql = sql + where + orderBySql;
        LogUtils.d("SqlUtils", "getAutoDeleteSql sql---" + sql);
        return sql;
    }

    /**
     * 根据字段更新sql
     */
    public static String getUpdateSql(Constants.UpdateField field, Object value, String tvQid,
            int downloaderType) {
        // Status, priority, play_time and the two length fields are appended unquoted, so value
        // must print as a number, while file name, path, qvi name and definite are quoted and
        // escaped. Example: UPDATE_STATUS, 3, a'b, type 1 gives UPDATE albums SET status=3 WHERE
        // tv_qid='a''b' AND type=1.
        String sql = "UPDATE albums SET ";
        String where = whereTvQid(tvQid, downloaderType);

        switch (field) {
        case UPDATE_STATUS:
            sql = sql + "status=" + value + where;
            break;
        case UPDATE_PRIORITY:
            sql = sql + "priority=" + value + where;
            break;
        case UPDATE_PLAY_TIME:
            sql = sql + "play_time=" + value + where;
            break;
        case UPDATE_FILE_NAME:
            sql = sql + "file_name='" + escape(value) + "'" + where;
            break;
        case UPDATE_DOWNLOADLEN:
            sql = sql + "download_len=" + value + where;
            break;
        case UPDATE_TOTALLEN:
            sql = sql + "total_len=" + value + where;
            break;
        case UPDATE_M3U8:
            sql = sql + "qvi_video_path='" + escape(value) + "'" + where;
            break;
        case UPDATE_QVI_FILE_NAME:
            sql = sql + "qvi_name='" + escape(value) + "'" + where;
            break;
        case UPDATE_DEFINITE:
            sql = sql + "definite='" + escape(value) + "'" + where;
            break;
        default:
            break;
        }
        return sql;
    }

    /**
     * Uses the same column mapping as getUpdateSql, but the row is identified by album_mid,
     * play_order and type instead of tv_qid.
     */
    public static String getUpdateSqlWithOrder(Constants.UpdateField field, Object value, String albumMid,
            int playOrder, int downloaderType) {
        String sql = "UPDATE albums SET ";
        String where = whereAlbumMid(albumMid, playOrder, downloaderType);

        switch (field) {
        case UPDATE_STATUS:
            sql = sql + "status=" + value + where;
            break;
        case UPDATE_PRIORITY:
            sql = sql + "priority=" + value + where;
            break;
        case UPDATE_PLAY_TIME:
            sql = sql + "play_time=" + value + where;
            break;
        case UPDATE_FILE_NAME:
            sql = sql + "file_name='" + escape(value) + "'" + where;
            break;
        case UPDATE_DOWNLOADLEN:
            sql = sql + "download_len=" + value + where;
            break;
        case UPDATE_TOTALLEN:
            sql = sql + "total_len=" + value + where;
            break;
        case UPDATE_M3U8:
            sql = sql + "qvi_video_path='" + escape(value) + "'" + where;
            break;
        case UPDATE_QVI_FILE_NAME:
            sql = sql + "qvi_name='" + escape(value) + "'" + where;
            break;
        case UPDATE_DEFINITE:
            sql = sql + "definite='" + escape(value) + "'" + where;
            break;
        default:
            break;
        }
        return sql;
    }

    /**
     * 获取删除sql
     * 
     * @param deleteScope
     *            单条删除 合集删除
     */
    public static String getDeleteSql(Constants.DeleteScope deleteScope, String qpId, String tvQid,
            int downloaderType) {
        // DELETE_SIGNLE removes the rows for one tv_qid, and DELETE_EPISODE removes every row
        // sharing a qp_id; both stay within the given type.
        String sql = "DELETE FROM albums";
        switch (deleteScope) {
        /**
         * 根据tv_qid删除
         */
        case DELETE_SIGNLE:
            sql = sql + whereTvQid(tvQid, downloaderType);
            break;

        /**
         * 根据qp_id批量删除
         */
        case DELETE_EPISODE:
            sql = sql + " WHERE qp_id='" + escape(qpId) + "' AND "
                    + "type=" + downloaderType;
            break;

        default:
            break;
        }
        return sql;
    }

    public static String getDeleteSqlByMid(Constants.DeleteScope deleteScope, String albumMid, int playOrder,
            int downloaderType) {
        // Mirrors getDeleteSql keyed by album: a single entry is album_mid plus play_order, and
        // the whole set is every row with that album_mid and type.
        String sql = "DELETE FROM albums";
        switch (deleteScope) {
        case DELETE_SIGNLE:
            sql = sql + whereAlbumMid(albumMid, playOrder, downloaderType);
            break;

        case DELETE_EPISODE:
            sql = sql + " WHERE album_mid='" + escape(albumMid) + "' AND "
                    + "type=" + downloaderType;

            break;

        default:
            break;
        }
        return sql;
    }

    /**
     * 根据tv_qid 获取where
     */
    private static String whereTvQid(String tvQid, int downloaderType) {
        // The leading space lets the clause be appended directly after the table name or the SET
        // assignment.
        return " WHERE tv_qid='" + escape(tvQid) + "' AND type"
                + "=" + downloaderType;
    }

    private static String whereAlbumMid(String albumMid, int playOrder, int downloaderType) {
        // Yields e.g. WHERE album_mid='m1'  AND play_order=4 AND type=1; playOrder is an int, so
        // it is left unquoted.
        return " WHERE album_mid='" + escape(albumMid) + "' " + " AND "
                + "play_order=" + playOrder + " AND type"
                + "=" + downloaderType;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escape(Object value) {
        // String.valueOf turns null into the text null, so a null id is matched as the literal
        // 'null'; e.g. it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public final DownloadTask getTask() {
        if (sceneData != null) {
            return sceneData;
        }
        sceneData = ((ISceneActionData) null).getDownloadTask();
        return sceneData;
    }

    /**
     * 获取对应下载进度的预估总大小.
     */
    public static long getDownloadSize(DownloadTask task, int segNum) {
        // A null task yields -1 instead of a size.
        if (task == null) {
            return -1;
        }
        int real = 0;
        long est = 0;

        // Real sizes are summed over every segment, but estimated sizes only over the first
        // segNum, so segNum is expected not to exceed the number of segments.
        for (int i = 0; i < task.getSegmentCount(); i++) {
            real = real + task.getSegments().get(i).getRealSize();
        }

        for (int i = 0; i < segNum; i++) {
            est = est + task.getSegments().get(i).getEstimatedSize();
        }

        // Adds a header of 28 bytes plus 28 per segment and a fixed 10240 bytes, e.g. real sizes
        // 100 and 200 with segNum 1 and an estimate of 500 give 300 + 500 + 84 + 10240 = 11124.
        return real + est + (task != null ? ((28 + (task.getSegmentCount() * 28))) : -1) + (10 * 1024);
    }

    /**
     * Unlike getDownloadSize, this counts real sizes only and returns 10240 for a null task, e.g.
     * real sizes 1000 and 2000 give 3000 + 84 + 10240 = 13324.
     */
    public static int getEstimatedSize(DownloadTask task) {
        int ret = 0;
        int real = 0;

        if (task != null) {

            int segNum = task.getSegmentCount();
            int tsInfoBlockSize = (28 + (segNum * 28));

            for (int i = 0; i < segNum; i++) {
                real = real + task.getSegments().get(i).getRealSize();
            }

            ret = real + tsInfoBlockSize;
        }
        return ret + (10 * 1024);
    }

}
