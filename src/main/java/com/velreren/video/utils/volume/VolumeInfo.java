/*
 * Reads a StorageVolume's values once in the constructor through ReflectMethod. Only the state can
 * change afterwards, when refresh asks LocalStorageManager for it by path.
 */
package com.velreren.video.utils.volume;

import android.content.Context;

import com.velreren.video.utils.volume.reflect.ReflectMethod;

/**
 * One storage volume of the device, read by reflection from the hidden StorageVolume object that
 * StorageManager.getVolumeList() returns: its path, whether it is emulated or removable, and its
 * mount state ("mounted", "unmounted", ...), read again by refresh().
 */
public class VolumeInfo {
    /**
     * Kept only for refresh, which needs it to reach LocalStorageManager.
     */
    private final Context context;
    private final String path;
    private final boolean emulated;
    private final boolean removable;
    private String state;

    public VolumeInfo(Context context, Object volume) {
        this.context = context;
        path = (String) new ReflectMethod(volume, false, "getPath").invoke();
        // A missing or failing method gives null, which counts as false here, so a volume whose
        // isRemovable cannot be read is treated as internal; path and state stay null in that
        // case.
        emulated = Boolean.TRUE.equals(new ReflectMethod(volume, false, "isEmulated").invoke());
        removable = Boolean.TRUE.equals(new ReflectMethod(volume, false, "isRemovable").invoke());
        state = (String) new ReflectMethod(volume, false, "getState").invoke();
    }

    public String getPath() {
        return path;
    }

    public boolean isEmulated() {
        return emulated;
    }

    public boolean isRemovable() {
        return removable;
    }

    /** A volume built into the device, that is one that cannot be removed. */
    public boolean isInternal() {
        return !removable;
    }

    public void refresh() {
        state = LocalStorageManager.getInstance(context).getVolumeState(path);
    }

    public String getState() {
        return state;
    }

    public String getMountState() {
        // Same field as getState.
        return state;
    }
}
