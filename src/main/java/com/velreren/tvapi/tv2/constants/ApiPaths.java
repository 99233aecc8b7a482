/*
 * Defines tv2 URL templates by appending a path with %s markers to the itvDataBaseUrl or
 * dataBaseUrl prefix inherited from ApiUrls. TvApiBase fills the markers in order, so a template's
 * marker count has to match the values its builder supplies: a marker with no value becomes empty
 * and extra values are dropped.
 */
package com.velreren.tvapi.tv2.constants;

import com.velreren.tvapi.ApiUrls;

/**
 * URL templates of the tv2 requests, under the ApiUrls hosts. The %s slots take the values the
 * request's ParamProvider hands to TvApiBase; the data2 ones start with the apiKey or authId.
 */
public final class ApiPaths extends ApiUrls {
	private ApiPaths() {
	}

	/**
	 * Two markers; the extended form adds a third as the ext query value, so the same two leading
	 * values serve both.
	 */
	public static final String DEVICE_CHECK = itvDataBaseUrl + "devRegister/%s/%s";
	public static final String DEVICE_CHECK_EXTENDED = itvDataBaseUrl + "devRegister/%s/%s?ext=%s";
	/**
	 * The only template with no markers, and the only one under dataBaseUrl rather than
	 * itvDataBaseUrl.
	 */
	public static final String SERVER_TIME_PATH = dataBaseUrl + "t";
	public static final String CHANNEL_LIST = itvDataBaseUrl + "channelList/%s/%s/%s";
	public static final String ALBUM_DETAIL = itvDataBaseUrl + "albumInfo/%s/%s";
	public static final String ALBUM_LIST = itvDataBaseUrl + "albumList/%s/%s/%s/%s";
	public static final String PLAY_AUTH = itvDataBaseUrl + "playCheck/%s/%s";
	public static final String SEARCH = itvDataBaseUrl + "search/%s/%s/%s/%s";
	public static final String EPISODE_LIST = itvDataBaseUrl + "episodeList/%s/%s/%s/%s";
	public static final String PUSH_ALBUM = itvDataBaseUrl + "pushAlbumAction/%s/%s/%s";
	/**
	 * Five markers; whichever builder fills it, the head values take the leading markers and the
	 * encoded parameters the rest.
	 */
	public static final String PUSH_EPISODE_LIST = itvDataBaseUrl + "pushEpisodeList/%s/%s/%s/%s/%s";
	public static final String HOT_WORDS = itvDataBaseUrl + "hotWords/%s/%s";
	public static final String SUGGEST_WORDS = itvDataBaseUrl + "suggestWords/%s/%s";
	public static final String FIGURE_SEARCH = itvDataBaseUrl + "figureSearch/%s/%s/%s/%s/%s";
	public static final String PLAY_FLAG = itvDataBaseUrl + "playFlag/%s/%s";
	public static final String GRAY_TEST = itvDataBaseUrl + "grayTest/%s/%s/%s/%s";
	public static final String GRAY_CHECK = itvDataBaseUrl + "grayCheck/%s/%s/%s";
	/**
	 * One marker only: the first value in the builder's list fills it, whether that is a head
	 * value or a parameter, and all later values are dropped.
	 */
	public static final String VRS_TO_QIPU_ID = itvDataBaseUrl + "vrsToQipu/%s";
	public static final String CHART = itvDataBaseUrl + "chart/%s/%s/%s/%s";
	public static final String NEW_HOT = itvDataBaseUrl + "newHot/%s/%s/%s/%s";
	public static final String SYS_TIME = itvDataBaseUrl + "sysTime/%s";
	public static final String MAN_INFO = itvDataBaseUrl + "manInfo/%s";
	public static final String LET2KB = itvDataBaseUrl + "let2kb/%s/%s";
	public static final String TAB_INFO = itvDataBaseUrl + "tabInfo/%s";
}
