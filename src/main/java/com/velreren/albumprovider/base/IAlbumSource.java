/*
 * A channel maps each Tag to an IAlbumSet through getAlbumSet and getSearchAlbumSet. Its tags
 * arrive asynchronously through ITagCallback rather than as a return value.
 */
package com.velreren.albumprovider.base;

import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.model.TwoLevelTag;

import java.util.List;

/**
 * A channel of the album provider: its tags and the album set of each tag.
 */
public interface IAlbumSource {
	String getChannelId();

	String getChannelName();

	Tag getDefaultTag();

	Tag getDefaultMultiTag();

	boolean isSimulcast();

	boolean isVirtual();

	/**
	 * The tags are delivered to the callback, not returned.
	 */
	void getTags(ITagCallback callback);

	IAlbumSet getAlbumSet(Tag tag);

	IAlbumSet getSearchAlbumSet(Tag tag);

	List<TwoLevelTag> getMultiTags();
}
