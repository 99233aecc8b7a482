/*
 * Wraps one Album per entry. The static converters each build a new list in input order. The
 * history and favourite converters copy a few fields into a fresh Album, while offline albums are
 * wrapped as they are. The history and favourite converters turn null into an empty list, but
 * loadOfflineAlbum and filter throw on a null list.
 */
package com.velreren.albumprovider.model;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.vrs.model.CollectAlbum;
import com.velreren.tvapi.vrs.model.HistoryAlbum;
import com.velreren.video.downloader.model.OfflineAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * An album of a set's page: the album itself (an OfflineAlbum, with its status and local URL, for
 * the offline and weekend sets).
 */
public class QAlbum {
	public Album album;

	public QAlbum(Album album) {
		this.album = album;
	}

	public static List<QAlbum> loadOfflineAlbum(List<OfflineAlbum> albums) {
		List<QAlbum> list = new ArrayList<QAlbum>();
		for (OfflineAlbum album : albums) {
			list.add(new QAlbum(album));
		}
		return list;
	}

	/** The play records as albums: album id, video id and name. */
	public static List<QAlbum> loadHistoryAlbum(List<HistoryAlbum> records) {
		List<QAlbum> list = new ArrayList<QAlbum>();
		if (records != null) {
			for (HistoryAlbum record : records) {
				Album album = new Album();
				// Only these three fields are copied; every other Album field keeps its default.
				album.qpId = record.qpId;
				// The record's tvId is stored in tvQid.
				album.tvQid = record.tvId;
				album.name = record.name;
				list.add(new QAlbum(album));
			}
		}
		return list;
	}

	/** The favourites as albums: album id and name. */
	public static List<QAlbum> loadCollectAlbum(List<CollectAlbum> albums) {
		List<QAlbum> list = new ArrayList<QAlbum>();
		if (albums != null) {
			for (CollectAlbum collected : albums) {
				Album album = new Album();
				album.qpId = collected.qpId;
				album.name = collected.name;
				list.add(new QAlbum(album));
			}
		}
		return list;
	}

	/** The albums of the page that stand for an album (those with none are left out). */
	public static List<QAlbum> filter(List<QAlbum> albums) {
		List<QAlbum> list = new ArrayList<QAlbum>();
		for (QAlbum album : albums) {
			// Drops null entries and wrappers with a null album, keeping the order of the rest.
			if (album != null && album.album != null) {
				list.add(album);
			}
		}
		return list;
	}
}
