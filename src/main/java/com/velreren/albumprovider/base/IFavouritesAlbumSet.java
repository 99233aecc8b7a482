package com.velreren.albumprovider.base;

/**
 * The favourite albums.
 */
public interface IFavouritesAlbumSet extends IAlbumSet {
}
