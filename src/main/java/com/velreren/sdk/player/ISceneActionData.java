package com.velreren.sdk.player;

import com.velreren.video.api.Transformer;
import com.velreren.video.downloadengine.task.DownloadTask;

import java.util.List;

/**
 * Callback and data carrier for scene actions and for offline file size queries. As a request
 * filter it is the 003 classes' {@link Transformer}: a filter implements only onCalling and
 * onHeader, a request callback also the results.
 */
public interface ISceneActionData extends Transformer {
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

	default void onSuccess(String str, String bitStream, List<Integer> partInfo) {}
	default void onException(Exception exception, String tvId, String bitStream, List<Integer> times) {}

	/**
	 * Gets the header strings and returns the list to use.
	 */
	List<String> onHeader(List<String> headerStrings);

	/**
	 *  返回下载任务
	 *
	 * @return 下载任务
	 */
	default DownloadTask getDownloadTask() {
		return null;
	}

	@Override
	default String transform(String url) {
		return onCalling(url);
	}

	@Override
	default List<String> transformAll(List<String> headers) {
		return onHeader(headers);
	}
}
