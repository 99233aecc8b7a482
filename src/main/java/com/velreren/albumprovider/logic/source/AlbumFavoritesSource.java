/*
 * Supplies the favourites channel: a channel name read once from the language table, a fixed
 * default tag, and a new AlbumFavoritesSet for each album-set request. It has no channel id,
 * multi-tags, tag callback or search set.
 */
package com.velreren.albumprovider.logic.source;

import com.velreren.albumprovider.AlbumProviderApi;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IFavouritesAlbumSet;
import com.velreren.albumprovider.base.IFavouritesSource;
import com.velreren.albumprovider.base.ITagCallback;
import com.velreren.albumprovider.logic.set.AlbumFavoritesSet;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.model.TwoLevelTag;

import java.util.List;

public class AlbumFavoritesSource implements IFavouritesSource {
    /**
     * Cached when the object is built, so a later language change does not reach an existing
     * instance.
     */
    private String channelName;
    public AlbumFavoritesSource(){
        channelName = AlbumProviderApi.getLanguages().getFavouritesName();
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
        // A new Tag with constant values is built on each call, so compare tags by content, not by
        // identity.
        return new Tag("0","全部","-110", QLayoutKind.PORTRAIT);
    }

    @Override
    public boolean isSimulcast() {
        return false;
    }

    @Override
    public IFavouritesAlbumSet getAlbumSet(boolean isNewUI, String baseAlbumId) {
        // baseAlbumId is ignored; the new-UI flag is the only input passed to the set.
        return new AlbumFavoritesSet(isNewUI);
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
        // The tag is ignored and the set is always built with isNewUI false.
        return new AlbumFavoritesSet(false);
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
