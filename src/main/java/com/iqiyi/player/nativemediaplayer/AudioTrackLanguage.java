/*
 * Holds one audio track's language and type as two public ints; the constructor only copies them.
 */
package com.iqiyi.player.nativemediaplayer;

/**
 * An audio track of the movie: its language and its AudioTrackLanguageType value; built by the
 * native side as well, with these field names.
 */
public class AudioTrackLanguage {
	public int lang;
	public int type;

	public AudioTrackLanguage(int lang, int type) {
		this.lang = lang;
		this.type = type;
	}
}
