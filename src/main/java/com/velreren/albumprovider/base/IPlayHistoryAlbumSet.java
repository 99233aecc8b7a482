/*
 * Adds two paged loads with a device and key, for logged-in and anonymous users.
 */
package com.velreren.albumprovider.base;

/**
 * The play records, of a logged-in user or of this device.
 */
public interface IPlayHistoryAlbumSet extends IAlbumSet {
	void loadDataNewAsync(String ckey, int pageNo, int pageSize, String device, int ltId, IAlbumCallback callback);

	/**
	 * Unlike loadDataNewAsync, device comes before pageSize here.
	 */
	void loadNoLoginDataNewAsync(String ckey, int pageNo, String device, int pageSize, IAlbumCallback callback);
}
