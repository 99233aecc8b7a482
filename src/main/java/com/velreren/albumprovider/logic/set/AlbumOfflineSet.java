/*
 * Lists the albums held by the offline downloader, one page at a time. loadDataAsync stores the
 * caller's callback, registers this set as an Observer on the downloader from DownloaderHolder and
 * asks it to reload. The downloader later calls update() with a TaskRequest, and update() cuts the
 * requested page out of the full album list. The callback is held in a field, so a second
 * loadDataAsync made before the first one completes replaces the callback that update() will
 * answer.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IChannelLabelsCallback;
import com.velreren.albumprovider.model.QAlbum;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.video.api.ApiException;
import com.velreren.video.downloader.BaseDownloader;
import com.velreren.video.downloader.TaskRequest;
import com.velreren.video.downloader.task.TaskInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 专辑的集合 <br>
 */
public class AlbumOfflineSet implements IAlbumSet, Observer
{
	/**
	 * Size of the whole offline list from the last completed reload, not of one page; it is 0
	 * until a reload completes.
	 */
	private int albumCount = 0;

	/**
	 * Written by loadDataAsync and read by update(); the most recent call wins.
	 */
	private IAlbumCallback callback;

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
	public QLayoutKind getLayoutKind()
	{
		return QLayoutKind.OFFLINE;
	}

	@Override
	public boolean isAggregation()
	{
		return false;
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
		if (callback == null)
		{
			throw new NullPointerException("A callback is needed for AlbumProvider");
		}

		this.callback = callback;

		BaseDownloader downloader = DownloaderHolder.getInstance().getOfflineDownloader();
		// Without a downloader, the caller fails at once and no observer is registered.
		if (downloader == null)
		{
			this.callback.onFailure(pageNum, new ApiException("downloader is null!!!"));
			return;
		}
		// Registering before reloadAlbums means a notification sent during the reload call still
		// reaches update().
		downloader.addObserver(this);
		// the result arrives later through update()
		downloader.reloadAlbums(pageNum, pageSize);
	}

	

	@Override
	public void update(Observable observable, Object data)
	{
		// The downloader is looked up again from DownloaderHolder; the observable argument is not
		// used.
		BaseDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		TaskRequest taskRequest = (TaskRequest) data;
		// The page number and page size are read back from the TaskRequest's priority and
		// refresh-interval fields, not from the loadDataAsync arguments.
		int pageNum = taskRequest.getPriority();
		int pageSize = taskRequest.getRefreshInterval();
		TaskInfo.TaskStatus positionCode = taskRequest.getStatus();
		TaskInfo.TaskOperation position = taskRequest.getOperation();

		// The observer is detached when a request finishes, either done or in error, or when the
		// operation is GET_TASK; any other notification leaves it registered.
		if (positionCode == TaskInfo.TaskStatus.GET_TASK_DONE || positionCode == TaskInfo.TaskStatus.ERROR || position == TaskInfo.TaskOperation.GET_TASK)
		{
			if (offlineDownloader != null)
			{
				offlineDownloader.deleteObserver(this);
			}
		}

		if (positionCode == TaskInfo.TaskStatus.GET_TASK_DONE)
		{
			List albumList = taskRequest.getAlbums();
			// A null album list counts as empty, which gives albumCount 0.
			if (albumList == null)
			{
				albumList = new ArrayList();
			}
			albumCount = albumList.size();

			List<QAlbum> albums = QAlbum.loadOfflineAlbum(albumList);
			if (callback == null)
			{
				throw new NullPointerException("A callback is needed for AlbumProvider");
			}
			// cut the requested page out of the whole list
			int start = (pageNum - 1) * pageSize;
			// Pages start at 1: page 3 with size 10 gives start 20, and with 25 albums end 30 is
			// clamped to 25, so 5 albums are returned. When start equals the list size the page is
			// empty but still succeeds, and a pageNum below 1 gives a negative start, which
			// subList rejects with IndexOutOfBoundsException.
			if (start > albums.size())
			{
				callback.onFailure(pageNum, new ApiException("Data out of range."));
				return;
			}
			int end = start + pageSize;
			// The filter runs after slicing, so the page boundaries and albumCount are both based
			// on the unfiltered list.
			callback.onSuccess(pageNum, QAlbum.filter(albums.subList(start, end > albums.size() ? albums.size() : end)));
			return;
		}
		// A GET_TASK notification that is not GET_TASK_DONE is reported as a failure; an ERROR
		// status with any other operation only detaches the observer and never calls the callback.
		if (position == TaskInfo.TaskOperation.GET_TASK)
		{
			callback.onFailure(pageNum, new ApiException("request fail!!!"));
		}
	}

	@Override
	public void loadDataAsync(int pageNum, int pageSize, IVrsCallback<ApiResultChannelPlayList> callback) {
	}

	@Override
	public void loadDataAsync(IChannelLabelsCallback callback, Tag tag) {
	}

}
