/*
 * Adds two getAlbumSet overloads; the two-argument one returns the narrower play-history set type.
 */
package com.velreren.albumprovider.base;

/**
 * The play-history channel.
 */
public interface IPlayHistorySource extends IAlbumSource {
	IAlbumSet getAlbumSet(String baseAlbumId);

	IPlayHistoryAlbumSet getAlbumSet(boolean isNewUI, String baseAlbumId);
}
