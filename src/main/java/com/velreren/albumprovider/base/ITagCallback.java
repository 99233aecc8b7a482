package com.velreren.albumprovider.base;

/**
 * Receiver of a source's tags ({@link IAlbumSource#getTags}).
 */
public interface ITagCallback {
}
