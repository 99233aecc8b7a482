/*
 * Loads play history in two ways: loadDataNewAsync pages a logged-in user's history through
 * UserHelper.historyListForUser, and loadNoLoginDataNewAsync fetches anonymous history through
 * historyListForAnonymity. Each request gets its own inner callback, which records albumCount on
 * the outer set and forwards the album list to the caller's IAlbumCallback. When the provider
 * property is in debug mode, both methods skip the network and report a fixed ApiException. The
 * plain three-argument loadDataAsync does nothing.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.AlbumProviderApi;
import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IChannelLabelsCallback;
import com.velreren.albumprovider.base.IPlayHistoryAlbumSet;
import com.velreren.albumprovider.model.QAlbum;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.UserHelper;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryListForUser;
import com.velreren.video.api.ApiException;

import java.util.List;

/**
 * 播放历史专辑的集合 <br>
 */
public class AlbumPlayHistorySet implements IPlayHistoryAlbumSet
{
	/**
	 * Holds the server total from a logged-in response or the list size from an anonymous one, 0
	 * before either; loadDataNewAsync checks pages against it.
	 */
	private int albumCount = 0;
	/**
	 * Never reassigned, so getLayoutKind always reports PORTRAIT.
	 */
	private QLayoutKind layoutKind = QLayoutKind.PORTRAIT;

	public AlbumPlayHistorySet(boolean isHalfAlbum)
	{
	}

	@Override
	public String getTagId()
	{
		return null;
	}

	@Override
	public String getTagName()
	{
		return null;
	}

	@Override
	public int getAlbumCount()
	{
		return albumCount;
	}

	@Override
	public int getSearchCount()
	{
		return albumCount;
	}

	@Override
	public boolean isAggregation()
	{
		return false;
	}

	@Override
	public QLayoutKind getLayoutKind()
	{
		return layoutKind;
	}

	@Override
	public List<Tag> getTagList()
	{
		return null;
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
	}

	// history of a logged-in user
	@Override
	public void loadDataNewAsync(String ckey, int pageNo, int pageSize, String device, int ltId, IAlbumCallback callback)
	{
		if (callback == null)
		{
			throw new NullPointerException("A callback is needed for AlbumProvider");
		}

		// Both checks receive the callback; when either one ends the call, no request is sent.
		if (!SetTool.isCorrectParams(callback, pageNo, pageSize))
			return;

		// Uses albumCount from whichever response came last, logged-in or anonymous, so the first
		// call checks against 0.
		if (SetTool.isOutOfRange(callback, albumCount, pageNo, pageSize))
			return;

		// In debug mode the caller gets a fixed failure for the requested page and no request is
		// made.
		if (AlbumProviderApi.getAlbumProvider().getProperty().isDebug())
		{

			callback.onFailure(pageNo, new ApiException("", "", "-50", "http://l.rcd.videoservice.example/apis/vrc/getallrc?terminalId=52&dp=1&auth=xxx&pageNum=0&pageSize=120&vp=1&only_long=0"));

			return;
		}

		// The page number is kept so that the result is reported against the page that was
		// requested.
		ApiCallbackNew acb = new ApiCallbackNew(pageNo, callback);
		UserHelper.historyListForUser.loadAsync(acb, ckey, String.valueOf(pageNo), String.valueOf(pageSize), device, String.valueOf(ltId));
	}

	class ApiCallbackNew implements IVrsCallback<ApiResultHistoryListForUser>
	{
		private int page = 0;
		private IAlbumCallback callback = null;

		ApiCallbackNew(int page, IAlbumCallback callback)
		{
			this.page = page;
			this.callback = callback;
		}

		@Override
		public void onSuccess(ApiResultHistoryListForUser data)
		{
			if (data != null)
			{
				// albumCount takes the server's overall total, not the size of the page returned.
				albumCount = data.data.total;

			}

			if (data != null)
			{
				List<QAlbum> entitys = data.getAlbumList();
				callback.onSuccess(page, entitys);
			}
			else
			{
				callback.onFailure(page, new ApiException("data is null!"));
			}
		}

		@Override
		public void onException(ApiException ae)
		{
			// Errors are passed through unchanged; no error code is turned into an empty success.
			callback.onFailure(page, ae);
		}
	}

	// history without a logged-in user
	@Override
	public void loadNoLoginDataNewAsync(String ckey, int pageNo, String device, int pageSize, IAlbumCallback callback)
	{
		if (callback == null)
		{
			throw new NullPointerException("A callback is needed for AlbumProvider");
		}

		if (AlbumProviderApi.getAlbumProvider().getProperty().isDebug())
		{

			// The debug failure is always reported as page 1, whatever pageNo was.
			callback.onFailure(1, new ApiException("", "E000054", "200", "http://nl.rcd.videoservice.example/apis/urc/getrc?terminalId=52&dp=1&ckuid=xxx&limit=50&vp=1&only_long=0"));

			return;
		}

		// No page is kept, and both success and failure are reported as page 0.
		ApiCallbackNoLoginNew acb = new ApiCallbackNoLoginNew(callback);
		// The arguments follow this method's own order, with pageNo, then device, then pageSize.
		UserHelper.historyListForAnonymity.loadAsync(acb, ckey, String.valueOf(pageNo), device, String.valueOf(pageSize));

	}

	class ApiCallbackNoLoginNew implements IVrsCallback<ApiResultHistoryList>
	{
		private IAlbumCallback callback = null;

		ApiCallbackNoLoginNew(IAlbumCallback callback)
		{
			this.callback = callback;
		}

		@Override
		public void onSuccess(ApiResultHistoryList data)
		{
			if (data != null)
			{
				List<QAlbum> entitys = data.getAlbumList();
				// Here the count is the length of the returned list, so getAlbumCount matches
				// exactly what the caller received.
				albumCount = entitys.size();

				callback.onSuccess(0, entitys);
			}
			else
			{
				callback.onFailure(0, new ApiException("data is null!"));
			}
		}

		@Override
		public void onException(ApiException ae)
		{
			callback.onFailure(0, ae);
		}
	}
}
