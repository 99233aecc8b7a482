/*
 * Holds the format strings of the VRS actions, each a path and query appended to a host field
 * inherited from ApiUrls. Callers fill the %s slots with String.format, which inserts values
 * exactly as given, with no URL encoding. Most actions come in pairs: the logged-in form keys the
 * user by authcookie and the _NO_LOGIN form keys the user by qyid, with the other slots in the
 * same order.
 */
package com.velreren.tvapi.vrs.fetch;

import com.velreren.tvapi.ApiUrls;

/**
 * URL templates of the VRS actions (favourites, play records, keepalive, VIP check, m3u8), under
 * the ApiUrls hosts; the %s slots take the request's values in order.
 */
public final class ApiActions extends ApiUrls {
	/**
	 * No instances: the class only carries constants.
	 */
	private ApiActions() {
	}

	/**
	 * Each constant is fixed when the class initialises, because it joins the ApiUrls host as it
	 * stands at that moment. For example, String.format(CHECK_COLLECT, cookie, id) gives the
	 * subscription host followed by collect/check.action?authcookie=<cookie>&qpId=<id>.
	 */
	public static final String CHECK_COLLECT = subscriptionApisUrl + "collect/check.action?authcookie=%s&qpId=%s";
	public static final String CHECK_COLLECT_NO_LOGIN = subscriptionApisUrl + "collect/check.action?qyid=%s&qpId=%s";
	public static final String CLEAR_COLLECT = subscriptionApisUrl + "collect/clear.action?authcookie=%s&sign=%s";
	public static final String CLEAR_COLLECT_NO_LOGIN = subscriptionApisUrl + "collect/clear.action?qyid=%s&sign=%s";
	public static final String COLLECT_LIST = subscriptionApisUrl + "collect/list.action?authcookie=%s&page=%s&size=%s";
	public static final String COLLECT_LIST_NO_LOGIN = subscriptionApisUrl + "collect/list.action?qyid=%s&page=%s&size=%s";
	/**
	 * Cancel and add take five values in the same order (user key, qpId, tvId, type, sign), so one
	 * argument list serves both.
	 */
	public static final String CANCEL_COLLECT = subscriptionApisUrl + "collect/cancel.action?authcookie=%s&qpId=%s&tvId=%s&type=%s&sign=%s";
	public static final String CANCEL_COLLECT_NO_LOGIN = subscriptionApisUrl + "collect/cancel.action?qyid=%s&qpId=%s&tvId=%s&type=%s&sign=%s";
	public static final String COLLECT_ALBUM = subscriptionApisUrl + "collect/add.action?authcookie=%s&qpId=%s&tvId=%s&type=%s&sign=%s";
	public static final String COLLECT_ALBUM_NO_LOGIN = subscriptionApisUrl + "collect/add.action?qyid=%s&qpId=%s&tvId=%s&type=%s&sign=%s";
	public static final String MERGE_COLLECT = subscriptionApisUrl + "collect/merge.action?authcookie=%s&qyid=%s&sign=%s&ext=%s";
	public static final String UPDATE_COLLECT = subscriptionApisUrl + "collect/updates.action?authcookie=%s";
	public static final String UPDATE_COLLECT_NO_LOGIN = subscriptionApisUrl + "collect/updates.action?qyid=%s";
	/**
	 * The play-record actions share the lRcdUrl host; merge, like the favourites merge, takes the
	 * authcookie and the qyid together.
	 */
	public static final String MERGE_PLAY_RECORD = lRcdUrl + "merge.action?authcookie=%s&qyid=%s";
	public static final String ALBUM_PLAY_RECORD = lRcdUrl + "album.action?authcookie=%s&qpId=%s";
	public static final String ALBUM_PLAY_RECORD_NO_LOGIN = lRcdUrl + "album.action?qyid=%s&qpId=%s";
	public static final String VIDEO_PLAY_RECORD = lRcdUrl + "video.action?authcookie=%s&tvId=%s";
	public static final String VIDEO_PLAY_RECORD_NO_LOGIN = lRcdUrl + "video.action?qyid=%s&tvId=%s";
	public static final String CLEAR_PLAY_RECORD = lRcdUrl + "clear.action?authcookie=%s";
	public static final String CLEAR_PLAY_RECORD_NO_LOGIN = lRcdUrl + "clear.action?qyid=%s";
	public static final String PLAY_RECORD_LIST = lRcdUrl + "list.action?authcookie=%s&page=%s&size=%s";
	/**
	 * Unlike the logged-in list, the no-login list is keyed by ckey and puts deviceId between page
	 * and size, so its arguments are not the logged-in ones with only the key swapped.
	 */
	public static final String PLAY_RECORD_LIST_NO_LOGIN = lRcdUrl + "list.action?ckey=%s&page=%s&deviceId=%s&size=%s";
	public static final String PLAY_RECORD_LIST_FOR_USER = lRcdUrl + "userList.action?authcookie=%s&page=%s&size=%s&deviceId=%s&ltId=%s";
	public static final String UPLOAD_PLAY_RECORD = lRcdUrl + "upload.action?authcookie=%s&tvId=%s&time=%s";
	public static final String UPLOAD_PLAY_RECORD_NO_LOGIN = lRcdUrl + "upload.action?qyid=%s&tvId=%s&time=%s";
	/**
	 * qpIds is a single slot, so several album ids must already be joined into one string before
	 * formatting.
	 */
	public static final String ALBUM_PLAY_RECORDS = lRcdUrl + "albums.action?authcookie=%s&qpIds=%s";
	public static final String ALBUM_PLAY_RECORDS_NO_LOGIN = lRcdUrl + "albums.action?qyid=%s&qpIds=%s";
	public static final String DELETE_ALBUM_PLAY_RECORD = lRcdUrl + "delete.action?authcookie=%s&qpId=%s";
	public static final String DELETE_ALBUM_PLAY_RECORD_NO_LOGIN = lRcdUrl + "delete.action?qyid=%s&qpId=%s";
	/**
	 * The keepalive and VIP-check actions sit on the servVipUrl host; keepalive takes five values
	 * ending in its sign, and secure_check_vip takes authcookie, agenttype, sign and uid.
	 */
	public static final String KEEPALIVE_INTERVAL = servVipUrl + "keepalive_interval.action?deviceId=%s";
	public static final String KEEPALIVE = servVipUrl + "keepalive.action?deviceId=%s&agenttype=%s&platform=%s&tvId=%s&sign=%s";
	public static final String SECURE_CHECK_VIP = servVipUrl + "secure_check_vip.action?authcookie=%s&agenttype=%s&sign=%s&uid=%s";
	/** VIP authorisation of a video: tv id, vid, platform, device id, auth cookie. */
	public static final String AUTH_VIP_VIDEO = servVipUrl + "ck.action?tvId=%s&vid=%s&platform=%s&deviceId=%s&authcookie=%s";
	/** VIP packages of an album: album id, auth cookie. */
	public static final String PACKAGE_CONTENT = apiVipUrl + "package/content.action?aid=%s&authcookie=%s";
	/** m3u8 of a video: tv id, vid (one definition of it), uid, passport cookie. */
	public static final String M3U8 = cacheTmtsUrl + "%s/%s/?uid=%s&P00001=%s&m=AUTHID";
	/** Passport login of a sub account: account name, device id. */
	public static final String SUB_ACCOUNT_LOGIN = passportUrl + "user/sub_login.action?account=%s&agent=%s&ptid=%s";
	/**
	 * Third-party login puts ptid first, then account and key, an order that differs from the
	 * sub-account login above.
	 */
	public static final String THIRD_PARTY_LOGIN = passportUrl + "user/third_login.action?ptid=%s&account=%s&key=%s";
}
