/*
 * Holds a video's identifiers, order, name and image URL, plus integer flags for 3D, series and
 * channel.
 */
package com.velreren.tvapi.vrs.model;

public class Video extends Model {
	public String qipuId = "";
	public int order = 0;
	public String name = "";
	public String vid = "";
	public int isD3 = 0;

	public String videoId;
	public String albumId;
	public String videoImageUrl;
	public int isSeries;
	public int videoChannelId;
	public String sourceId;
}
