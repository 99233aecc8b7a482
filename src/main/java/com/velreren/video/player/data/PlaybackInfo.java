/*
 * Serializable playback state that DataProvider restores from a saved bundle and fills in while
 * loading, from ids and vid through definition, vid map, size, channel and VIP flag.
 */
package com.velreren.video.player.data;

import android.util.SparseArray;

import com.velreren.tvapi.tv2.model.Album;

import java.io.Serializable;

public interface PlaybackInfo extends Serializable{

	void setTvId(String tvId);
	
	void setSize(int size);

	void setDefinition(Definition definition);

	void setCookie(String cookie);

	void setVidMap(SparseArray<String> vidMap);

	void setPosition(int position);

	void setVid2(String vid);

	void setLive(boolean isLive);

	void setVip(boolean vip);

	void setChannelId(int channelId);

	void clearAlbum();

	void clearVid();

	void clearDefinition();

	int getChannelId();

	String getVid();

	int getPosition();

	boolean isVip();

	String getCookie();

	PreviewInfo getPreview();

	String getTvId();
	
	int getSize();

	/**
	 * DataProvider treats mode 1001 as audio playback and skips the album fetch for it.
	 */
	int getMode();

	SparseArray<String> getVidMap();

	Definition getDefinition();

	boolean isLive();

	void reset();

	String getVrsTvId();

	int getHead();

	int getTail();

	int getLength();

	void setLength(int mDuration);

	Album getAlbum();

	void setIndex(int index);
	
	int getEndTime();

	String getPlayUrl();

}
