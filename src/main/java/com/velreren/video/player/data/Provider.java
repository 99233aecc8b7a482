/*
 * Contract for loading a video's playback data and reporting the results to listeners.
 * DataProvider notifies definitions, then selection, then head/tail, then the loaded video.
 */
package com.velreren.video.player.data;

import java.util.List;

public interface Provider {
	
	void setVideo(PlaybackInfo video, int vidIndex);

	void startLoad();

	PlaybackInfo getVideo();
	
	void loadVideo(PlaybackInfo video);

	void addListener(ProviderListener l);

	void release();

	public interface ProviderListener {

		 void onDefinitionsLoaded(List<Definition> definitionList);

	     void onDefinitionSelected(Definition definition);

	     void onVideoLoaded(PlaybackInfo video);

	     void onVideoError(PlaybackInfo video, String errorCode, String errorMsg);

	     void onHeadTailLoaded(int head, int tail);
	}
}
