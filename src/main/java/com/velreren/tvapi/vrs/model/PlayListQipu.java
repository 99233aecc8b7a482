/*
 * Page of PlayAlbum entries with counts, a ChannelTable and two display strings defaulting to
 * empty.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

public class PlayListQipu extends Model
{

	public int pages = 0;
	public int size = 0;
	/**
	 * Both plst and channel start null.
	 */
	public List<PlayAlbum> plst;
	public ChannelTable channel;

	public String tvBackgroundUrl = "";

	public String imageStyle = "";
}
