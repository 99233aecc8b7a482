package com.velreren.sdk.player;

import com.velreren.albumprovider.base.IOfflineSource;
import com.velreren.albumprovider.base.IWeekendSource;
import com.velreren.sdk.player.data.QiyiBitStream;
import com.velreren.video.downloader.model.OfflineAlbum;

import java.util.List;

/**
 * Offline download and playback queries. Most lookups are keyed by a vrsId or tvId string.
 */
public interface IOfflineManager {

	/**
	 * 获取指定专辑的离线剧集
	 * @return 离线剧集列表
	 */
	List<OfflineAlbum> getEpisode(String albumId);
	
	/**
	 * 获取指定视频对象的的离线文件大小。
	 * 
	 * @param video     视频对象
	 * @param bitStream 码流
	 * @param callback  回调
	 */
	void getOfflineFileSizeAsync(IBasicVideo video, QiyiBitStream bitStream,
			ISceneActionData callback);
	
	/**
	 * ensure offline type is episode
	 */
	void addOffline(IBasicVideo media, int tvOrder);

	/**
	 *  add offline download for vod
	 */
	void addOffline(IBasicVideo media, int episode, String bitStream);

	/**
	 *  pause Offline Download
	 */
	void pauseOffline(IBasicVideo media);
	

	/**
	 *  return offline existed
	 */
	boolean alreadyExist(IBasicVideo media);

	/**
	 *  change Offline Video
	 */
	void changeOffline(IBasicVideo media, String bitStream);

	/**
	 *  start Offline Playing
	 */
	void startOffline(IBasicVideo media);
	
	/**
	 * check offline data of video is valid or not
	 * @param video
	 * @return if offline data is valid
	 */
	boolean isOfflineDataValid(IBasicVideo video);
	/**
	 * check video support offline or not
	 * @param video
	 * @return if support offline
	 */
	boolean isSupportOffline(IBasicVideo video);
	/**
	 * get offline album of the given tv id
	 * @param tvid
	 * @return offline album
	 */
	OfflineAlbum getOfflineAlbum(String tvid);

	/**
	 * Three separate path lookups for the same vrsId: the offline file, the offline location and
	 * the weekend location.
	 */
	String getOfflineFilePath(String vrsId);
	String getOfflinePath(String vrsId);
	String getWeekendPath(String vrsId);
	/**
	 * OfflineType tells which kind of offline store holds the given vrsId.
	 */
	OfflineType getOfflineType(String vrsId);

	/**
	 * The two sources below match the two kinds of path above, offline and weekend.
	 */
	IOfflineSource getOfflineSource();
	IWeekendSource getWeekEndSource();
}
