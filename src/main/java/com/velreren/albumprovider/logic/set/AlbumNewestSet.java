/*
 * Pages through a remote list of the newest albums for one tag. loadDataAsync sends the tag id,
 * page number and page size to TVApi.newestList.fetch, together with an inner ApiCallback that
 * remembers the page. When a response arrives, that callback first writes the total and search
 * counts into the outer set's fields. It then passes the album list or a failure on to the
 * caller's IAlbumCallback. Both counts stay at 0 until a non-null response comes back, and each
 * later response overwrites them.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IChannelLabelsCallback;
import com.velreren.albumprovider.logic.source.SourceTool;
import com.velreren.albumprovider.model.QAlbum;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.tv2.result.ApiResultAlbumList;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.IApiCallback;

import java.util.ArrayList;
import java.util.List;

public class AlbumNewestSet implements IAlbumSet
{
	public String mChannelId = "";
	public String mName = "";
	public Tag mTag = null;
	/**
	 * Both counts are written only from ApiCallback.onSuccess, so they describe the most recent
	 * response rather than any particular page.
	 */
	public int mItemsCount = 0;
	public int mItemsSearchCount = 0;

	/**
	 * The tag is stored as given; getTagId, getTagName, getLayoutKind and loadDataAsync all
	 * dereference it, so a null tag makes them throw NullPointerException.
	 */
	public AlbumNewestSet(String channelId, String name, Tag tag)
	{
		this.mChannelId = channelId;
		this.mName = name;
		mTag = tag;
	}

	@Override
	public String getTagId()
	{
		return mTag.getID();
	}

	@Override
	public String getTagName()
	{
		return mTag.getName();
	}

	@Override
	public int getAlbumCount()
	{
		return mItemsCount;
	}

	@Override
	public int getSearchCount()
	{
		return mItemsSearchCount;
	}

	@Override
	public QLayoutKind getLayoutKind()
	{
		return mTag.getLayout();
	}

	@Override
	public boolean isAggregation()
	{
		return false;
	}

	/**
	 * Returns the shared hot-channel tag list from SourceTool, whatever mTag is.
	 */
	@Override
	public List<Tag> getTagList()
	{
		return SourceTool.getHotChannelTags();
	}

	@Override
	public IAlbumSet getSearchAlbumSet(Tag tag) {
		return null;
	}

	@Override
	public boolean isRunPlayList()
	{
		return false;
	}

	@Override
	public String getBackground() {
		return null;
	}

	@Override
	public void loadDataAsync(int pageNum, int pageSize, IAlbumCallback callback)
	{
		// A null callback throws here, before any request is sent.
		if (callback == null)
			throw new NullPointerException("A callback is needed for AlbumProvider");

		// The page is also kept inside ApiCallback, so each result is reported against the page
		// that was requested.
		TVApi.newestList.fetch(new ApiCallback(pageNum, callback), mTag.getID(), String.valueOf(pageNum), String.valueOf(pageSize));
	}

	@Override
	public void loadDataAsync(int pageNum, int pageSize, IVrsCallback<ApiResultChannelPlayList> callback) {
	}

	@Override
	public void loadDataAsync(IChannelLabelsCallback callback, Tag tag) {
	}
	
	/** 请求回调类 **/
	class ApiCallback implements IApiCallback<ApiResultAlbumList>
	{
		private int page = 0;
		private IAlbumCallback callback = null;

		ApiCallback(int page, IAlbumCallback callback)
		{
			this.page = page;
			this.callback = callback;
		}

		@Override
		public void onSuccess(ApiResultAlbumList data)
		{
			if (data != null) {
				mItemsCount = data.total;
				// docs carries the search count as a numeric string; for example, total 40 with
				// docs "12" gives search count 12, while a null or empty docs falls back to the
				// total of 40, and a non-numeric docs makes Integer.valueOf throw
				// NumberFormatException.
				if (data.docs != null && !data.docs.equals(""))
					mItemsSearchCount = Integer.valueOf(data.docs);
				else
					mItemsSearchCount = data.total;
			}

			if (data != null) 
			{
				// The counts have already been updated at this point even when data.data is null
				// and the caller is about to receive onFailure.
				if (data.data != null)
					callback.onSuccess(page, data.getAlbumList());	
				else
					callback.onFailure(page, new ApiException("data is null!"));	
			} 
			else 
			{
				callback.onFailure(page, new ApiException("data is null!"));
			}
		}

		@Override
		public void onException(ApiException ae)
		{
			/** E000012: no data found, answer with an empty list **/
			if ("E000012".equals(ae.getCode()))
			{
				// A new mutable list is sent, and the counts are left as they were.
				List<QAlbum> emptyList = new ArrayList<QAlbum>();
				callback.onSuccess(page, emptyList);
			}
			else
			{
				callback.onFailure(page, ae);
			}
		}
	}
}
