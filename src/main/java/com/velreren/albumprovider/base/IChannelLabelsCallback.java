package com.velreren.albumprovider.base;

/**
 * Receiver of a channel's labels ({@link IAlbumSet#loadDataAsync(IChannelLabelsCallback, com.velreren.albumprovider.model.Tag)}).
 */
public interface IChannelLabelsCallback {
}
