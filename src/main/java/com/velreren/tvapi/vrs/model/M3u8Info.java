/*
 * Holds one video's m3u8 data and picks definitions from vidl, where each Vid pairs a definition
 * number vd with a vid.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

/** m3u8 of a video: the stream URL (m3u, and m3utx with the play key), the definition (vd) of this vid, head and tail times, and the vids of its other definitions. */
public class M3u8Info extends Model {
	public String m3u = "";
	public String m3utx = "";
	public String vid = "";
	public int vd = 0;
	public String head = "";
	public String tail = "";
	public List<Vid> vidl;

	/** The vid of the given definition, or null when the video has none. */
	public String getVid(int definition) {
		// A null vidl gives null; when several entries share a vd, the first in list order wins.
		if (vidl != null) {
			for (Vid v : vidl) {
				if (v.vd == definition) {
					return v.vid;
				}
			}
		}
		return null;
	}

	/** The highest definition of the video not above the given one, or null when it has none. */
	public Integer getHighestVidFlag(int definition) {
		Integer flag = null;
		if (vidl != null) {
			for (Vid v : vidl) {
				// Keeps the largest vd not above definition: with vds 1, 2 and 4, asking for 3
				// gives 2 and asking for 0 gives null.
				if (v.vd <= definition && (flag == null || v.vd > flag)) {
					flag = v.vd;
				}
			}
		}
		return flag;
	}

	/** The lowest definition of the video, or null when it has none. */
	public Integer getLowestVidFlag(int definition) {
		Integer flag = null;
		if (vidl != null) {
			for (Vid v : vidl) {
				// Takes the smallest vd in vidl; with vds 4, 1 and 2 the result is 1.
				if (flag == null || v.vd < flag) {
					flag = v.vd;
				}
			}
		}
		return flag;
	}
}
