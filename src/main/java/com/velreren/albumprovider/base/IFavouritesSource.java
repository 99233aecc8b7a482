/*
 * Adds an overload that returns the narrower favourites set type.
 */
package com.velreren.albumprovider.base;

/**
 * The favourites channel.
 */
public interface IFavouritesSource extends IAlbumSource {
	IFavouritesAlbumSet getAlbumSet(boolean isNewUI, String baseAlbumId);
}
