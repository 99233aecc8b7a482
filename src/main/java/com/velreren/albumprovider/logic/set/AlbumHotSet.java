/*
 * Exposes one tag's top list as an album set. loadDataAsync(page, listSize, callback) asks
 * TVApi.topList for the tag's albums, and the inner ApiCallback hands them to the caller's
 * callback, labelled with that page. On success it also writes the total and search counts into
 * the outer fields that getAlbumCount and getSearchCount read, so both stay 0 until a fetch
 * returns. The other loadDataAsync overloads do nothing, and getSearchAlbumSet and getBackground
 * return null.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IChannelLabelsCallback;
import com.velreren.albumprovider.logic.source.SourceTool;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.result.ApiResultAlbumList;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.IApiCallback;

import java.util.ArrayList;
import java.util.List;

public class AlbumHotSet implements IAlbumSet {
	
	public String mChannelId = "";
	public String mName = "";
	
	public Tag mTag = null;
	
	public int mItemsCount = 0;
	public int mItemsSearchCount = 0;
	
	public AlbumHotSet(String channelId, String channelName, Tag tag) {
		mChannelId = channelId;
		mName = channelName;
		mTag = tag;
	}

	/**
	 * The tag getters and getLayoutKind dereference mTag, so the set needs a non-null tag.
	 */
	@Override
	public String getTagId() {
		return mTag.getID();
	}

	@Override
	public String getTagName() {
		return mTag.getName();
	}

	@Override
	public int getAlbumCount() {
		return mItemsCount;
	}

	@Override
	public int getSearchCount() {
		return mItemsSearchCount;
	}

	@Override
	public QLayoutKind getLayoutKind() {
		return mTag.getLayout();
	}

	@Override
	public boolean isAggregation() {
		return false;
	}

	@Override
	public String getBackground() {
		return null;
	}

	@Override
	public List<Tag> getTagList() {
		return SourceTool.getHotChannelTags();
	}

	@Override
	public IAlbumSet getSearchAlbumSet(Tag tag) {
		return null;
	}

	@Override
	public boolean isRunPlayList() {
		return false;
	}

	@Override
	public void loadDataAsync(IChannelLabelsCallback callback, Tag tag) {
	}

	@Override
	public void loadDataAsync(int page, int listSize, IAlbumCallback callback) {
		if (callback == null) {
			throw new NullPointerException("A callback is needed for AlbumProvider");
		}
		
		// The page is not sent to the API; it only travels in the callback so each result can be
		// matched to its request.
		TVApi.topList.fetch(new ApiCallback(page, callback), mTag.getID(), "wee", String.valueOf(listSize));
	}
	
	@Override
	public void loadDataAsync(int offset, int limit,
			IVrsCallback<ApiResultChannelPlayList> channelCBack) {
	}
	
	class ApiCallback implements IApiCallback<ApiResultAlbumList> {
		private int pageIndex;
		private IAlbumCallback callback;
		
		ApiCallback(int page, IAlbumCallback complete) {
			pageIndex = page;
			callback = complete;
		}

		@Override
		public void onSuccess(ApiResultAlbumList result) {
			if (result != null) {
				mItemsCount = result.total;
				
				// docs is a string count; when present and non-empty it is parsed, e.g. "37" gives
				// a search count of 37, otherwise the search count falls back to total.
				if (result.docs != null && !result.docs.equals("")) {
					mItemsSearchCount = Integer.valueOf(result.docs);
				} else {
					mItemsSearchCount = result.total;
				}
				
				// A result without data becomes a failure under the same page index, so the caller
				// gets exactly one outcome per request.
				if (result.data != null) {
					callback.onSuccess(pageIndex, result.getAlbumList());
				} else {
					callback.onFailure(pageIndex, new ApiException("data is null!"));
				}
			} else {
				callback.onFailure(pageIndex, new ApiException("data is null!"));
			}
		}

		@Override
		public void onException(ApiException apiException) {
			// E000012 is reported as an empty result, not a failure
			if ("E000012".equals(apiException.getCode())) {
				callback.onSuccess(pageIndex, new ArrayList<Album>());
			} else {
				callback.onFailure(pageIndex, apiException);
			}
		}
		
	}
}
