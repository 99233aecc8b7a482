/*
 * Describes a media item by album, episode and stream ids, VIP flag, bit stream, start position
 * and an extra map, and must stay serializable.
 */
package com.velreren.sdk.player;

import java.io.Serializable;
import java.util.Map;

public interface IMedia extends Serializable
{
	String getAlbumId();
	String getTvId();
	boolean isVip();
	BitStream getBitStream();
	String getVid();
	int getStartPosition();
	/**
	 * Default serialization of an implementation also writes the values in this map, so they must
	 * be serializable too.
	 */
	Map<String, Object> getExtra();
}
