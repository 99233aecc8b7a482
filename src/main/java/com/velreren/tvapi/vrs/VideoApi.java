/*
 * Holds two static player requests: the m3u8 request, built on M3u8Request with an M3u8Provider
 * and AuthIdFilter, and the album package request, built by AdInfo.createApi. M3u8Provider builds
 * each URL with VrsRequestBase.buildUrl and remembers it, so the key it gives depends on the last
 * join call.
 */
package com.velreren.tvapi.vrs;

import com.velreren.ads.AdInfo;
import com.velreren.m3u8key.M3u8Key;
import com.velreren.tvapi.BaseApi;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.vrs.fetch.ApiActions;
import com.velreren.tvapi.vrs.fetch.ApiKeyProvider;
import com.velreren.tvapi.vrs.fetch.AuthIdFilter;
import com.velreren.tvapi.vrs.fetch.M3u8Request;
import com.velreren.tvapi.vrs.fetch.ResultCallback;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.tvapi.vrs.result.ApiResultPackageContent;

import java.util.List;

/**
 * VRS requests of the player: the m3u8 of a video and the VIP packages of an album.
 */
public class VideoApi extends VrsRequestBase {
	/**
	 * Package-private rather than private, so VrsHelper in this package can extend the class.
	 */
	VideoApi() {
	}

	/** m3u8 of a video: tv id, vid (the definition), uid, passport cookie. */
	public static final ResultCallback<ApiResultM3u8> m3u8FromTvidVid = new M3u8Request<ApiResultM3u8>(
			new M3u8Provider(ApiActions.M3U8), AuthIdFilter.getInstance(), ApiResultM3u8.class, "m3u8", true);

	/** VIP packages of an album: album id, auth cookie. */
	public static final ResultCallback<ApiResultPackageContent> packageContentOfAlbum = AdInfo.createApi(
			new ActionRequest(ApiActions.PACKAGE_CONTENT), null, ApiResultPackageContent.class, "专辑所属的VIP包", false);

	/** The m3u8 URL; its key is the play key (qypid) of the last URL built, for this device. */
	static final class M3u8Provider extends BaseApi implements ApiKeyProvider {
		private final String action;
		/**
		 * Volatile so getKey on another thread sees the latest URL; it is empty until join first
		 * runs.
		 */
		private volatile String lastUrl = "";

		M3u8Provider(String action) {
			this.action = action;
		}

		@Override
		public String join(String... values) {
			String url = buildUrl(action, values);
			lastUrl = url;
			return url;
		}

		@Override
		public List<String> getItems() {
			return null;
		}

		@Override
		public String getKey() {
			// Reads lastUrl when called, so join has to run first, and a join for another request
			// in between changes the key.
			return new M3u8Key().getKey(TvApi.getInstance().getQyid(), lastUrl);
		}
	}
}
