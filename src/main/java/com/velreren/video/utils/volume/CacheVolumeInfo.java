/*
 * Adds nothing to VolumeInfo, so the cache volume is read through the same reflective calls; only
 * its type tells it apart.
 */
package com.velreren.video.utils.volume;

import android.content.Context;

/**
 * The fixed volume that holds the application's external cache directory: the device's own
 * storage.
 */
public class CacheVolumeInfo extends VolumeInfo {

    public CacheVolumeInfo(Context context, Object volume) {
        super(context, volume);
    }
}
