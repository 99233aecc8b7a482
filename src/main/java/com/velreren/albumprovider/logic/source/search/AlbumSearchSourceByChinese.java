/*
 * Supplies a search source that reports a localized search name and a fixed default tag, and
 * builds album sets from the keyword it was given. Keyword searches go through AuthStore. Person
 * searches go through PersonAlbumSet, using a tag from getPeopleDefaultTag whose id joins the ids
 * of every non-topic, non-virtual channel currently in ChannelCache. Channel id, multi-tags, the
 * default multi-tag and plain album sets are not provided and return null.
 */
package com.velreren.albumprovider.logic.source.search;

import com.velreren.albumprovider.AlbumProviderApi;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IAlbumSource;
import com.velreren.albumprovider.base.ITagCallback;
import com.velreren.albumprovider.model.QChannel;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.albumprovider.private_.AuthStore;
import com.velreren.albumprovider.private_.ChannelCache;
import com.velreren.albumprovider.private_.PersonAlbumSet;
import com.velreren.tvapi.tv2.model.TwoLevelTag;

import java.util.List;

public class AlbumSearchSourceByChinese implements IAlbumSource {
	
	/**
	 * Keyword given at construction; every set built by getSearchAlbumSet uses it.
	 */
	private String keyword = null;
	
	public AlbumSearchSourceByChinese(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public String getChannelId() {
		return null;
	}

	@Override
	public String getChannelName() {
		return AlbumProviderApi.getLanguages().getSearchName();
	}

	@Override
	public boolean isSimulcast() {
		return false;
	}

	@Override
	public boolean isVirtual() {
		return false;
	}

	@Override
	public void getTags(ITagCallback callback) {
		// The search source has no tags to deliver.
	}

	@Override
	public Tag getDefaultTag() {
		return new Tag("0", "\u5168\u90e8", "-104", QLayoutKind.PORTRAIT);
	}

	@Override
	public IAlbumSet getAlbumSet(Tag tag) {
		return null;
	}

	@Override
	public List<TwoLevelTag> getMultiTags() {
		return null;
	}

	@Override
	public Tag getDefaultMultiTag() {
		return null;
	}

	@Override
	public IAlbumSet getSearchAlbumSet(Tag tag) {
		return new AuthStore(keyword, tag);
	}
	
	/**
	 * The tag's ID is passed on as the set's channel id list, so a tag from getPeopleDefaultTag
	 * searches across all regular channels at once.
	 */
	public IAlbumSet getPeopleSet(String name, Tag tag){
		return new PersonAlbumSet(name, tag.getID());
	}
	
	public Tag getPeopleDefaultTag(){
		// Reads whatever list ChannelCache last received through updateChannels; before any update
		// that list is empty.
		List<QChannel> channelList = ChannelCache.getInstance().getChannels();
		String channelID = "";
		if (channelList != null && channelList.size() > 0) {
	           
            for (QChannel channel : channelList) {
                if (!channel.isTopic() && !channel.isVirtual()) {
                    channelID += channel.id+",";
                }
            }
        }
		// The trailing comma is dropped, so two regular channels with ids 1 and 2 give "1,2"; with
		// no channels the id is empty.
		return new Tag(channelID.isEmpty() ? channelID : channelID.substring(0, channelID.length() - 1), "\u5168\u90e8",
				"-105", QLayoutKind.PORTRAIT);
	}
}
