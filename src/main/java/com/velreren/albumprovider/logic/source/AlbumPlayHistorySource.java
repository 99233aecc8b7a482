/*
 * Supplies the play-history channel: a channel name read once from the language table, a fixed
 * default tag, and a new AlbumPlayHistorySet for each album-set request. It has no channel id,
 * multi-tags, tag callback or search set.
 */
package com.velreren.albumprovider.logic.source;

import com.velreren.albumprovider.AlbumProviderApi;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IPlayHistoryAlbumSet;
import com.velreren.albumprovider.base.IPlayHistorySource;
import com.velreren.albumprovider.base.ITagCallback;
import com.velreren.albumprovider.logic.set.AlbumPlayHistorySet;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.model.TwoLevelTag;

import java.util.List;

public class AlbumPlayHistorySource implements IPlayHistorySource {
    /**
     * Cached when the object is built, so a later language change does not reach an existing
     * instance.
     */
    private String channelName;
    public AlbumPlayHistorySource(){
        channelName = AlbumProviderApi.getLanguages().getPlayHistoryName();
    }
    @Override
    public String getChannelId() {
        return null;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public Tag getDefaultTag() {
        // A new Tag with constant values is built on each call; only its third value differs from
        // the favourites and offline default tags.
        return new Tag("0","全部","-111", QLayoutKind.PORTRAIT);
    }

    @Override
    public boolean isSimulcast() {
        return false;
    }

    @Override
    public IAlbumSet getAlbumSet(String baseAlbumId) {
        // baseAlbumId is ignored and the set is built with isNewUI false, the same as
        // getAlbumSet(Tag).
        return new AlbumPlayHistorySet(false);
    }

    @Override
    public IPlayHistoryAlbumSet getAlbumSet(boolean isNewUI, String baseAlbumId) {
        // This is the only overload that passes the UI flag through; baseAlbumId is ignored here
        // too.
        return new AlbumPlayHistorySet(isNewUI);
    }

    @Override
    public List<TwoLevelTag> getMultiTags() {
        return null;
    }

    @Override
    public void getTags(ITagCallback callback) {

    }

    @Override
    public Tag getDefaultMultiTag() {
        return null;
    }

    @Override
    public IAlbumSet getAlbumSet(Tag tag) {
        // The tag is ignored; each call returns a new set for the old UI.
        return new AlbumPlayHistorySet(false);
    }

    @Override
    public IAlbumSet getSearchAlbumSet(Tag tag) {
        return null;
    }

    @Override
    public boolean isVirtual() {
        return false;
    }
}
