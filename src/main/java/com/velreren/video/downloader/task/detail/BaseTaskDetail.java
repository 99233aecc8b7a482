/*
 * Carries state every task detail shares: a selection flag, an operation type, one album and an
 * album list, behind final accessors subclasses cannot override.
 */
package com.velreren.video.downloader.task.detail;

import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.model.OfflineAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情基类
 *
 */
public abstract class BaseTaskDetail {
	private boolean selected;
	private Constants.OperationType type;
	private OfflineAlbum album;
	/**
	 * Starts empty so the getter returns a list before any setter call; setAlbumList may later
	 * replace it, even with null.
	 */
	private List<OfflineAlbum> albumList = new ArrayList<OfflineAlbum>();
	
	public final boolean isSelected() {
		return selected;
	}
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	public final Constants.OperationType getType() {
		return type;
	}
	
	public final  OfflineAlbum getAlbum() {
		return album;
	}
	
	public final void setAlbum( OfflineAlbum album ) {
		this.album = album;
	}
	public final void setType(Constants.OperationType type) {
		this.type = type;
	}
	public final List<OfflineAlbum> getAlbumList() {
		return albumList;
	}
	public final void setAlbumList(List<OfflineAlbum> albumList) {
		this.albumList = albumList;
	}
	
}
