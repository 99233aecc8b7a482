/*
 * Holds a video's description and playback statistics as public fields; the constructor runs
 * Reset, which also clears an instance for reuse.
 */
package com.iqiyi.player.nativemediaplayer;

public class VideoInfo {
	public boolean valid;
	public String tvid;
	public String albumid;
	public BitStream bitstream;
	public boolean has_audio;
	public boolean has_video;
	public boolean decode_accelerated;
	public boolean render_accelerated;
	public String audio_coded_format;

	public String video_coded_format;
	public int title_time;
	public int trailer_time;
	public int width;
	public int height;
    public int frame_rate;
    public long total_play_time;
    public long total_current_movie_play_time;
    public int dropped_frames;
    public int speed;
    public int average_speed;
	
	public VideoInfo(){
		
		Reset();
	}
	
	/**
	 * Leaves audio_coded_format, speed and average_speed untouched: after construction they are
	 * null, 0 and 0, but on reuse they keep their earlier values. title_time and trailer_time
	 * start at -1, and the rest at false, zero, empty or BS_High.
	 */
	public void Reset() {
		
		valid = false;
		tvid = "";
		albumid = "";
		bitstream = BitStream.BS_High;
		has_audio = false;
		has_video = false;
		
		decode_accelerated = false;
		render_accelerated = false;
		width = 0;
		height = 0;
        dropped_frames = 0;
		frame_rate = 0;
		
		video_coded_format = "";

		total_play_time = 0;
		total_current_movie_play_time = 0;
		title_time = -1;
		trailer_time = -1;		
	}
}
