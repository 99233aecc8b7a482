package com.velreren.sdk.player;

import com.velreren.video.downloadengine.task.DownloadTask;

import java.util.List;

/**
 * Callback and data carrier for scene actions and for offline file size queries.
 */
public interface ISceneActionData {
	public enum SceneType {
		PRE_VIDEO,
		NEXT_VIDEO,
		LAST_VIDEO,
		ON_SKIP_TAIL,
		OFF_SKIP_TAIL,
		SELECT_EPISODE,
		RECOMMEND_LIST,
		CHANGE_BITSTREAM,
	}

	/**
	 * Gets the request url and returns the url to use in its place.
	 */
	String onCalling(String url);

	void onSuccess(String str, String bitStream, List<Integer> partInfo);
	void onException(Exception exception, String tvId, String bitStream, List<Integer> times);

	/**
	 * Gets the header strings and returns the list to use.
	 */
	List<String> onHeader(List<String> headerStrings);

	/**
	 *  返回下载任务
	 *
	 * @return 下载任务
	 */
	DownloadTask getDownloadTask();
}
