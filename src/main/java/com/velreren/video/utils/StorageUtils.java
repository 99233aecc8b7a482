package com.velreren.video.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    /**
     * Tests is external storage is available
     *
     * @return True if available, false otherwise
     */
    public static boolean isStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount is reported as unavailable.
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        return false;
    }

    /**
     * check SD card Path
     * @return SD card Path
     */
    public static String getStoragePath(){

        if (isStorageAvailable())
        {
            File path = Environment.getExternalStorageDirectory();
            return path.toString() + "/";
        }

        return null;
    }

    public static boolean canRead() {
        try {
            return isStorageAvailable() && Environment.getExternalStorageDirectory().canRead();
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Free space of the external storage
     * @return free space in MB, or -1 if the storage is not available
     */
    public static long getAvailaleSize(){

        if (!isStorageAvailable()) {
            return -1;
        }

        long availableSize;
        File path=Environment.getExternalStorageDirectory();
        StatFs stat=new StatFs(path.getPath());
        long blockSize=stat.getBlockSize();
        long availableBlocks=stat.getAvailableBlocks();
        // Both values are long, so the product does not overflow for large cards. For example,
        // 4096-byte blocks times 262144 free blocks is 1073741824 bytes, which is 1024 MB.
        // Division truncates, so less than 1 MB reads as 0.
        availableSize = blockSize * availableBlocks / 1024 / 1024; // bytes to MB
        return availableSize;
    }
}
