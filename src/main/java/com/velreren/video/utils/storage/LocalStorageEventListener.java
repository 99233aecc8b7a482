package com.velreren.video.utils.storage;

/**
 * Listens for storage volumes being mounted or removed; LocalStorageManager keeps a list of them.
 */
public interface LocalStorageEventListener {
}
