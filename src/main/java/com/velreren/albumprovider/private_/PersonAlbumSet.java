/*
 * Loads albums for a person search, limited to one or more comma-separated channel ids.
 * loadDataAsync sends keyword, channel ids, page and size to the person search API, and the inner
 * callback records the total and search counts, rebuilds the channel tag list and forwards the
 * page's albums to the caller. getAlbumCount, getSearchCount and getTagList therefore reflect the
 * last successful response, and stay zero or empty until one arrives. Playlist and channel-label
 * loading do nothing.
 */
package com.velreren.albumprovider.private_;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IChannelLabelsCallback;
import com.velreren.albumprovider.logic.set.SetTool;
import com.velreren.albumprovider.model.QChannel;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.tv2.model.ChnList;
import com.velreren.tvapi.tv2.result.ApiResultAlbumList;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.IApiCallback;

import java.util.ArrayList;
import java.util.List;

public final class PersonAlbumSet implements IAlbumSet {
    /**
     * Total from the latest non-null response; it is set before the caller's callback runs.
     */
    private int albumCount;
    /**
     * Taken from the response's docs string when it is present and non-empty, otherwise equal to
     * the total.
     */
    private int searchCount;
    private String keyword;
    /**
     * Either one channel id or several joined by commas, as getPeopleDefaultTag builds them.
     */
    private String tagIds;
	/**
	 * Filled only by responses that carry a channel list; a response without one leaves the
	 * earlier tags in place.
	 */
	private List<Tag> tagList = new ArrayList<Tag>();

    public PersonAlbumSet(String keyword, String tagId) {

    	tagIds = tagId;
    	this.keyword = keyword;
    }

    @Override
    public final String getTagId() {
        return tagIds;
    }

    @Override
    public final String getTagName() {
        return null;
    }

    @Override
    public final int getAlbumCount() {
        return albumCount;
    }

    @Override
    public final boolean isAggregation() {
        return true;
    }

    @Override
    public final QLayoutKind getLayoutKind() {
    	// Several comma-separated channel ids always use the portrait layout
    	if (tagIds.split(",").length > 1) {
    		return QLayoutKind.PORTRAIT;
		} else {
			// A single id, such as "2", has its layout chosen by SetTool from that id.
			return SetTool.setLayoutKind(tagIds);
		}
    }

    @Override
    public final boolean isRunPlayList() {
        return false;
    }

    @Override
    public final IAlbumSet getSearchAlbumSet(Tag tag) {
        return null;
    }

    @Override
    public final String getBackground() {
        return null;
    }

    @Override
    public final void loadDataAsync(int page, int size, IAlbumCallback callback) {
        // The page number travels with the callback so that each reply is reported against the
        // page it answers.
        TVApi.searchPersonAlbums.fetch(new PersonAlbumCallback(page,callback), keyword, tagIds,
        		String.valueOf(page), String.valueOf(size));
    }

    @Override
    public final void loadDataAsync(int page, int size, IVrsCallback<ApiResultChannelPlayList> callback) {
       
    }

    @Override
    public final void loadDataAsync(IChannelLabelsCallback callback, Tag tag) {
       
    }

    /**
     * Builds the tag that covers all regular (non-topic, non-virtual) channels.
     */
    private static Tag createRecommendTag() {
        String channelID = "";
        List<QChannel> channelList = ChannelCache.getInstance().getChannels();
        if (channelList != null && channelList.size() > 0) {
            for (QChannel channel : channelList) {
                if (!channel.isTopic() && !channel.isVirtual()) {
                    channelID += channel.id + ",";
                }
            }
        }
        // The trailing comma is dropped: for channels 1 and 2 the id is "1,2".
        return new Tag(channelID.isEmpty() ? channelID : channelID.substring(0, channelID.length() - 1), "\u63a8\u8350\u4f5c\u54c1",
                "-105", QLayoutKind.PORTRAIT);
    }

    final class PersonAlbumCallback implements IApiCallback {
        private int page = 0;
        private IAlbumCallback callback;

        /**
         * i is the page number the request asked for.
         */
        public PersonAlbumCallback(int i, IAlbumCallback callback) {
            this.callback = callback;
            page = i;
        }

        @Override
        public final void onException(ApiException e) {
            callback.onFailure(page, e);
        }

        @Override
        public final void onSuccess(Object obj) {
        	ApiResultAlbumList apiResult = (ApiResultAlbumList)obj;
        	if (apiResult != null) {
        		
        		// Counts are stored before the caller is notified, so the caller can already read
        		// them inside its onSuccess.
        		albumCount = apiResult.total;
        		
        		if (apiResult.docs == null || apiResult.docs.equals("")) {
        			searchCount = apiResult.total;
				} else {
					// A docs string that is not a number makes Integer.valueOf throw
					// NumberFormatException here, before the caller's callback is reached.
					searchCount = Integer.valueOf(apiResult.docs);
				}
        		
        		if (apiResult.chnList != null) {
        			
        			// Each successful page with a channel list rebuilds tagList from the combined tag
        			// plus one tag per channel.
        			tagList.clear();
        			// The combined tag comes first, then one tag per returned channel in response
        			// order, each with a layout chosen from its own id.
        			tagList.add(createRecommendTag());
        			for (ChnList chnLists:apiResult.chnList) {
        				Tag tag = new Tag(String.valueOf(chnLists.chnId), 
        						chnLists.chnName, 
        						"-105", 
        						SetTool.setLayoutKind(String.valueOf(chnLists.chnId)));
        				tagList.add(tag);
        				
        			}
        		}
        		
                callback.onSuccess(page, apiResult.data);
            } else {
                // A null result is reported as a failure for the same page rather than as an empty
                // success.
                callback.onFailure(page, new ApiException("ApiResult is null"));
            }
        }
    }

	@Override
	public final List<Tag> getTagList() {
		return tagList;
	}

	@Override
	public final int getSearchCount() {
		return searchCount;
	}
}
