/*
 * Models one downloaded video as an Album extended with download state: file names, paths, byte
 * counts, priority, definition and a numeric status code. Instances come either from a stored JSON
 * blob that fastjson binds by field name, or from album-info JSON with its own key names. The
 * factories pick between the two by whether album info is empty, then add auth ids, definition and
 * priority. Progress is a whole percent of downloaded over total bytes, and setDownloadLen adds
 * each change to a delta counter that callers read and reset.
 */
package com.velreren.video.downloader.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.Cast;
import com.velreren.tvapi.tv2.model.Episode;
import com.velreren.video.downloader.utils.AlbumUtils;
import com.velreren.video.downloader.utils.StorageUtils;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class OfflineAlbum extends Album implements Serializable {

	public static final String TAG = "OfflineAlbum";

	/**
	 * Download states. OfflineAlbum keeps the int code in mStatus rather than the enum, and
	 * getStatus() maps it back.
	 */
	public enum Status {
		ERROR(0) ,// 失败
		ADDING(1) ,// 添加
		DOWNLOADING(2) ,// 下载中  
		WAITING(3),//等待中
		PAUSE(4) ,// 暂停
		COMPLETE(5) ,// 完成
		DEVICE_NOT_EXIST(6);

		private int code;

		Status(int code) {
			this.code = code;
		}

		public final int getStatus() {
			return this.code;
		}

		/**
		 * Returns the numeric code, not the constant name, so concatenating PAUSE into a string
		 * gives "4".
		 */
		@Override
		public final String toString() {
			return String.valueOf(this.code);
		}

		/**
		 * Linear scan over all values. A code with no match, such as 7, returns null, so callers
		 * of OfflineAlbum.getStatus() must handle null.
		 */
		public static Status get(int code) {
			for (Status status : Status.values()) {
				if (status.getStatus() == code) {
					return status;
				}
			}

			return null;
		}
	}

	public static final String TABLE_NAME = "albums";
	public static final String TABLE_NAME_TEMP = "albums_tmp";

	public static final String ID = "id";

	public static final String ALBUM_ID = "album_mid";

	public static final String TVID = "tvid";

	public static final String PLAY_ORDER = "play_order";

	public static final String ALBUM_INFO = "album_info";

	public static final String VRSTVID = "vrs_tvid";
	public static final String VRSVID = "vrs_vid";
	public static final String FILE_NAME = "file_name";
	public static final String PATH = "path";
	public static final String QP_ID = "qp_id";
	public static final String TV_QID = "tv_qid";
	public static final String QP_ALBUM = "qp_album";
	public static final String DEFINITE = "definite";
	public static final String DOWNLOAD_LEN = "download_len";
	public static final String TOTAL_LEN = "total_len";
	public static final String PRIORITY = "priority";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	public static final String PLAY_TIME = "play_time";
	public static final String TIME_STAMP = "time_stamp";
	public static final String QVI_FILE_NAME = "qvi_name";
	public static final String QVI_M3U8_PATH = "qvi_video_path";

	public String oneWord = "";
	
	public String mAuthVrsTvid = "";
	public String mAuthVrsVid = "";
	
	public String mFileName = "";
	public String mQviFileName = "";
	public String mM3u8 = "";
	public String mPath = "";
	public String videoPic = "";
	public String realDefinite = "";
	public int mComplete = 2;
	private int speed;
	/**
	 * Byte counts that drive getProgress. A total of zero makes progress read as 0.
	 */
	public long mDownloadLen = 0;
	public long mTotalLen = 0;
	public int mDuration;//视频时长
	public String mDefinite;
	public int mPriority;
	/**
	 * Int status code, starting as ADDING (1). The isPaused family compares against it directly.
	 */
	public int mStatus = Status.ADDING.getStatus();
	public int mType = 1;
	public String vrsAlbumId = "";

	/**
	 * Sum of percentage-point changes applied by setDownloadLen since the last resetDeltaProgress.
	 */
	public int mDeltaProgress = 0;//进度变化值
	
	public OfflineAlbum() {

	}

	/**
	 * Builds from album info when it is non-empty, otherwise from the stored tv JSON. It then
	 * overwrites auth ids, definition (both mDefinite and realDefinite), priority and status with
	 * the arguments.
	 */
	public static OfflineAlbum getOfflineAlbum(String albumInfo, String tvJson,
			String vrsTvid, String vrsVid, String def, int prior, int status) {
		OfflineAlbum offlineAlbum = new OfflineAlbum();
		if (StorageUtils.isEmpty(albumInfo)) {
			offlineAlbum = parseJson(tvJson);
		} else {
			offlineAlbum = parseJsonFromAlbumInfo(albumInfo);
		}
		LogUtils.d(TAG, "albumTvPic=" + offlineAlbum.tvPic + ",albumPic="+offlineAlbum.pic );
		offlineAlbum.mAuthVrsTvid = vrsTvid;
		offlineAlbum.mAuthVrsVid = vrsVid;
		offlineAlbum.mDefinite = def;
		offlineAlbum.realDefinite = def;
		offlineAlbum.mPriority = prior;
		offlineAlbum.mStatus = status;
		return offlineAlbum;
	}

	/**
	 * Same as the seven-argument factory, but it keeps whatever status the parsed object already
	 * carries.
	 */
	public static OfflineAlbum getOfflineAlbum(String albumInfo, String tvJson,
			String vrsTvid, String vrsVid, String def, int prior) {
		OfflineAlbum offlineAlbum = new OfflineAlbum();
		if (StorageUtils.isEmpty(albumInfo)) {
			offlineAlbum = parseJson(tvJson);
		} else {
			offlineAlbum = parseJsonFromAlbumInfo(albumInfo);
		}
		LogUtils.d(TAG, "albumTvPic=" + offlineAlbum.tvPic + ",albumPic="+offlineAlbum.pic );
		offlineAlbum.mAuthVrsTvid = vrsTvid;
		offlineAlbum.mAuthVrsVid = vrsVid;
		offlineAlbum.mPriority = prior;
		offlineAlbum.mDefinite = def;
		offlineAlbum.realDefinite = def;
		return offlineAlbum;
	}

	/**
	 * Round-trips the album through JSON so that fields with matching names land on a new
	 * OfflineAlbum. tv must not be null because tvQid is logged first. A null episode only leaves
	 * oneWord and videoPic as parsed.
	 */
	public static OfflineAlbum getOfflineAlbum(Album tv, Episode vid) {
		LogUtils.d(TAG, "OfflineAlbum(Album info, Episode episode), tvQid=" + tv.tvQid);
		String album = StorageUtils.toJsonFromAlbum(tv);
		OfflineAlbum offlineAlbum = parseJson(album);
		if ( vid != null) {
			LogUtils.d(TAG, "OfflineAlbum(Album info, Episode episode)，mOneWord="
					+ vid.focus + ",mVideoPic=" + vid.pic);
			offlineAlbum.oneWord = vid.focus;
			offlineAlbum.videoPic = vid.pic; 
		} else {
			LogUtils.d(TAG, "episode is null!");
		}
		return offlineAlbum;
	}

	/**
	 * Copy constructor. Album fields come from a JSON round trip into the instance parseJson, and
	 * download fields are copied through the getters. A parse failure is only logged, so the
	 * download fields are still copied.
	 */
	public OfflineAlbum(OfflineAlbum model) {
		LogUtils.d(TAG, "OfflineAlbum()");
		String album = StorageUtils.toJsonFromAlbum(model);
		// fills this copy with the album's fields
		try {
			parseJson(new JSONObject(album));
		} catch (Exception e) {
			LogUtils.d(TAG, e.toString());
		}

		oneWord = model.getOneWord();
		mAuthVrsTvid = model.getAuthVrsTvId();
		mAuthVrsVid = model.getAuthVrsVid();
		mFileName = model.getFileName();
		mQviFileName = model.getQviFileName();
		mM3u8 = model.getM3u8();
		mPath = model.getPath();
		videoPic = model.getVideoPic();
		// realDefinite is taken from the model's mDefinite, not from its own realDefinite.
		realDefinite = model.getDefinite();
		speed =  model.getMSpeed();
		mDownloadLen = model.getDonwloadLen();
		mTotalLen =model.getTotalLen(); 
		mDuration = model.getDuration();
		mDefinite = model.getDefinite();
		mPriority = model.getPriority();
		// The model's status must be a known Status code, because getStatus() returns null
		// otherwise and this call would throw.
		mStatus = model.getStatus().getStatus();
		mType = model.getOfflineType();
		mDeltaProgress = model.getDeltaProgress();
	}


	public String getFileName() {

		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
		LogUtils.d(TAG, "fileName=" + this.mFileName);
	}

	public String getPath() {
		// When no path is set, derive it from the directory part of the qvi file name and cache it
		// in mPath. For example, "/sdcard/v/a.qvi" gives "/sdcard/v". A name without a slash
		// leaves mPath unchanged.
		if (StorageUtils.isEmpty(mPath) && !StorageUtils.isEmpty(mQviFileName)) 
		{
			int index = mQviFileName.lastIndexOf("/");
			if ( -1 != index) {
				mPath = mQviFileName.substring(0, index);
			}	
		}
		if ( null == mPath) {
			return "";
		}
		// Ensures exactly one trailing slash, so "/sdcard/v" becomes "/sdcard/v/" and a file name
		// can be appended directly.
		String temp = "";
		if ( !mPath.endsWith("/")) {
			temp = "/";
		}	
		return mPath + temp;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public String getAuthVrsTvId() {

		return mAuthVrsTvid;
	}

	public void setAuthVrsTvId(String vrsTvId) {
		// A null id is stored as an empty string.
		this.mAuthVrsTvid = (vrsTvId == null) ? "" : vrsTvId;
	}

	public String getAuthVrsVid() {

		return mAuthVrsVid;
	}

	public void setAuthVrsVid(String auth_vrs_id) {
		this.mAuthVrsVid = auth_vrs_id;
	}

	public void setComplete(int complete) {
		this.mComplete = complete;
	}

	public int getMSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
        this.speed = speed;			
	}

	public long getDonwloadLen() {

		return mDownloadLen;
	}

	public void setDownloadLen(long downloadLen) {
		// Progress must be read before the new length is stored so the change can be measured. For
		// example, with a total of 1000 and the length moving from 250 to 400, progress goes from
		// 25 to 40 and 15 is added to mDeltaProgress.
		int currentProgress = getProgress();
		LogUtils.d(TAG, this.name + " priv downloadLen=" + this.mDownloadLen
				+ ",current downloadLen=" + downloadLen
				+ ",priv progress=" + currentProgress
				+ ",mDeltalProgress=" + this.mDeltaProgress);
		this.mDownloadLen = downloadLen;
		LogUtils.d(TAG, "current progress " + getProgress());
		this.mDeltaProgress += getProgress() - currentProgress;
	}

	public long getTotalLen() {

		return mTotalLen;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setTotalLen(long mTotalLen) {
		this.mTotalLen = mTotalLen;
	}

	public String getDefinite() {
		return mDefinite;
	}

	public void setDefinite(String def) {
		this.mDefinite = def;
		realDefinite = mDefinite;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int prioriy) {
		this.mPriority = prioriy;
	}

	public Status getStatus() {

		return Status.get(mStatus);
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public int getProgress() {
		// Avoids division by zero while the total size is still zero.
		if ( 0 == mTotalLen) {
			return 0;
		}
		// Whole percent, truncated: 999 of 1000 bytes gives 99. The multiplication is done in long
		// arithmetic before the division.
		return (int) ( mDownloadLen * 100 / mTotalLen);
	}
	
	public int getDeltaProgress() {
		return mDeltaProgress;
	}

	public int getOfflineType() {
		return mType;
	}

	public void setOfflineType(int type) {
		mType = type;
	}

	public void resetDeltaProgress() {
		mDeltaProgress = 0;
	}

	public String getQviFileName() {
		return mQviFileName;
	}

	public void setQviFilename(String fileName) {
		mQviFileName = fileName;
	}

	public String getM3u8() {
		return mM3u8;
	}

	public void setM3u8(String filename) {
		mM3u8 = filename;
	}

	public String getOneWord() {
		return oneWord;
	}

	public void setOneWord(String oneWord) {
		this.oneWord = oneWord;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String picture) {
		videoPic = picture;
	}

	public boolean isCompleted() {
		LogUtils.d(TAG, "isCompleted,mDownloadLen=" + mDownloadLen
				+ ",mTotalLen=" + mTotalLen);
		// True only when the truncated percent is exactly 100, so 995 of 1000 bytes still counts
		// as incomplete.
		if ( getProgress() == 100 ) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPaused() {
		if ( mStatus == Status.PAUSE.getStatus()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isWaiting() {
		if ( mStatus == Status.WAITING.getStatus()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isDownloading() {
		if ( mStatus == Status.DOWNLOADING.getStatus()) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isAdding() {
		if ( mStatus == Status.ADDING.getStatus()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isError() {
		if ( mStatus == Status.ERROR.getStatus() ) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isOnDevice(Context context) {
		// Checks for the qvi file at the full path AlbumUtils builds from this album.
		String mQviFilePath = AlbumUtils.getQviFileFullPath(this);
		File qvi = new File(mQviFilePath);
		return qvi.exists() ? true : false;
	}

	
	/**
	 * Fills this object from JSON keys named like the fields. Missing strings become empty through
	 * optString, and missing ints become 0, except order, which defaults to 1. Returns this.
	 */
	public OfflineAlbum parseJson(JSONObject json) {

		this.qpId = json.optString("qpId");
		this.tvQid = json.optString("tvQid");
		this.name = json.optString("name");// 专辑名
		this.tvName = json.optString("tvName");// 集名
		this.focus = json.optString("focus");// 一句话剧情
		this.pic = json.optString("pic");// 专辑图
		this.tvPic = json.optString("tvPic");// 集图片

		this.score = json.optString("score");// 评分
		this.time = json.optString("time");// 发行时间
		this.len = json.optString("len");// 专辑时长
		this.pCount = json.optString("pCount");// 播放次数
		this.tvsets = json.optInt("tvsets", 0);
		this.tvCount = json.optInt("tvCount", 0);
		this.tag = json.optString("tag");
		this.vid = json.optString("vid");

		this.tvCount = json.optInt("tvCount", 0);
		this.isSeries = json.optInt("isSeries");
		this.order = json.optInt("order", 1);
		this.addTime = json.optString("addTime");
		this.type = json.optInt("type", 0);
		this.desc = json.optString("desc");
		this.key = json.optString("key");
		this.exclusive = json.optInt("exclusive");
		this.isPurchase = json.optInt("isPurchase");
		this.sourceCode = json.optString("sourceCode"); // 来源标识
		this.oneWord = json.optString("oneWord");
		this.videoPic = json.optString("videoPic");
		this.chnName = json.optString("chnName");
		this.chnId = json.optInt("chnId");
		this.stream = json.optString("stream");
		this.vid = json.optString("vid");

		JSONObject obj = json.optJSONObject("cast");
		// cast is never left null after this call. Its fields are set only when a cast object is
		// present in the JSON.
		this.cast = new Cast();
		if (obj != null) {
			this.cast.director = obj.optString("director"); // 导演
			this.cast.mainActor = obj.optString("mainActor"); // 主演
			this.cast.writer = obj.optString("writer"); // 编剧
		}
		this.is3D = json.optInt("is3D");
		this.startTime = json.optInt("startTime");
		this.endTime = json.optInt("endTime");
		this.isFlower = json.optInt("isFlower");

		this.url = json.optString("url");
		this.pos = json.optInt("pos");
		this.doc_id = json.optString("doc_id");
		this.docs = json.optString("docs");
		this.c1 = json.optInt("c1");
		this.area = json.optString("area");
		this.bkt = json.optString("bkt");
		this.qisost = json.optString("qisost");
		this.key = json.optString("key");
		this.searchtime = json.optString("searchtime");
		this.site = json.optString("site");
		// isDownload is always set to 1, whatever the JSON holds.
		this.isDownload = 1;
		return this;
	}

	/**
	 * Reads the album-info format, whose keys differ from the field names (albumName, albumPic,
	 * playOrder, tvQId and so on). qpId is forced empty, cast is not set, and playTime comes from
	 * videoPlayTime.
	 */
	public static OfflineAlbum parseJsonFromAlbumInfo(JSONObject json) {

		OfflineAlbum model = new OfflineAlbum();
		model.isSeries = json.optInt("isSeries");
		model.qpId = ""; 
		model.name = json.optString("albumName");// 专辑名
		model.tvName = json.optString("tvName");// 集名
		model.focus = json.optString("albumFocus");// 一句话剧情
		model.pic = json.optString("albumPic");// 专辑图
		model.tvPic = json.optString("albumTvPic");// 集图片
		model.score = json.optString("score");// 评分
		model.time = json.optString("issueTime");// 发行时间
		model.len = json.optString("playLength");// 专辑时长
		model.pCount = json.optString("playCount");// 播放次数
		model.tvsets = json.optInt("tvsets", 0);
		model.tvCount = json.optInt("tvCount", 0);
		model.tag = json.optString("tag");
		model.vid = json.optString("vid");

		model.tvCount = json.optInt("tvCount", 0);
		model.order = json.optInt("playOrder", 1);
		model.addTime = json.optString("addTime");
		model.type = json.optInt("albumType", 0);
		model.desc = json.optString("albumDesc");
		model.key = json.optString("key");
		model.exclusive = json.optInt("exclusivePlay");
		model.isPurchase = json.optInt("isPurchase");
		model.sourceCode = json.optString("sourceCode"); // 来源标识
		model.playTime = json.optInt("videoPlayTime"); 
		model.oneWord = json.optString("oneWord");
		model.videoPic = json.optString("videoPic");
		model.chnId = json.optInt("ichannelId");
		model.stream = json.optString("stream");
		model.tvQid = json.optString("tvQId");
		model.vid = json.optString("vid");
		model.is3D = json.optInt("is3D");
		model.isDownload = 1;
		return model;
	}

	/**
	 * Binds the string with fastjson onto a new OfflineAlbum by property name. Any exception,
	 * including one from a null argument, is logged and yields a blank OfflineAlbum instead.
	 */
	public static OfflineAlbum parseJson(String json) {

		try {
			LogUtils.d(TAG, "parseJson()," + json);
			OfflineAlbum model = JSON.parseObject(json.toString(),
					OfflineAlbum.class);
			return model;
		} catch (Exception e) {
			LogUtils.d(TAG, e.toString());
			return new OfflineAlbum();
		}
	}

	/**
	 * Invalid JSON falls back to a blank OfflineAlbum rather than throwing, as in
	 * parseJson(String).
	 */
	public static OfflineAlbum parseJsonFromAlbumInfo(String json) {

		try {
			OfflineAlbum model = parseJsonFromAlbumInfo(new JSONObject(json));
			return model;
		} catch (Exception e) {
			LogUtils.d(TAG, e.toString());
			return new OfflineAlbum();
		}
	}

}
