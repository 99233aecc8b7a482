package com.velreren.video.player.data;

import java.io.Serializable;

/**
 * Playback data that must stay serializable, so implementations need serializable fields.
 */
public interface IPlaybackInfo extends Serializable {
    /**
     * Gets the vid
     *
     * @return the vid
     */
    String getVid();

    /**
     * Album id of the item to play.
     */
    String getAlbumId();

    /**
     * TV id of the item to play.
     */
    String getTvId();

    /**
     * Gets the definition
     *
     * @return the definition
     */
    Definition getDefinition();

    /**
     * Gets video source
     *
     * @return the video source
     */
    int getVideoSource();
}
