/*
 * Lists the device's storage volumes by calling hidden StorageManager methods through reflection
 * and wraps each one in a VolumeInfo. One process-wide instance holds the application context and
 * the reflective handles for getVolumeState and getVolumeList, both set up once in the
 * constructor. getVolumeList2() converts the returned array element by element and turns the
 * non-removable volume that contains the app's external cache directory into a CacheVolumeInfo. It
 * refreshes each entry before returning the array.
 */
package com.velreren.video.utils.volume;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.storage.StorageManager;

import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.storage.LocalStorageEventListener;
import com.velreren.video.utils.volume.reflect.MethodInvoker;
import com.velreren.video.utils.volume.reflect.ReflectMethod;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Use android.os.storage.StorageManager
 *
 */
@TargetApi(9)
public final class LocalStorageManager {
    private static final String TAG = "LocalStorageManager";

    private static LocalStorageManager instance;

    /**
     * The method is synchronized so that concurrent first calls build only one instance. Later
     * calls ignore their context argument.
     */
    public static synchronized LocalStorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStorageManager(context);
        }
        return instance;
    }

    private Context appContext;

    private StorageManager storageManager;

    private MethodInvoker getVolumeListMethod;
    private MethodInvoker getVolumeStateMethod;

    /**
     * A copy-on-write list lets listeners be added or removed while another thread iterates over
     * it, at the cost of a full copy on each change.
     */
    CopyOnWriteArrayList<LocalStorageEventListener> volumeListeners = new CopyOnWriteArrayList<LocalStorageEventListener>();

    private LocalStorageManager(Context context) {
        appContext = context.getApplicationContext();

        storageManager = (StorageManager) this.appContext.getSystemService(Context.STORAGE_SERVICE);

        // Without the service both invokers stay null, and getVolumeState() and getVolumeList2()
        // then throw NullPointerException.
        if (storageManager != null) {
            // only the getVolumeState and getVolumeList lookups are kept
            new ReflectMethod(storageManager, false, "isUsbMassStorageConnected");
            new ReflectMethod(storageManager, false, "isUsbMassStorageEnabled");
            getVolumeStateMethod = new ReflectMethod(storageManager, false, "getVolumeState", String.class);
            getVolumeListMethod = new ReflectMethod(storageManager, false, "getVolumeList");
            new ReflectMethod(storageManager, false, "getVolumePaths");
        }
    }

    public final String getVolumeState(String path) {
        // The cast assumes the hidden method returns the state as a String.
        return (String) getVolumeStateMethod.invoke(path);
    }

    public final VolumeInfo[] getVolumeList2() {
        Object o = getVolumeListMethod.invoke();
        if (o != null) {
            try {

                // Array.getLength works without naming the element type, which is a hidden class.
                // It throws IllegalArgumentException when o is not an array, and that exception is
                // caught below.
                int len = Array.getLength(o);
                LogUtils.d(TAG, "getVolumeList() volumes count " + len);

                List<VolumeInfo> list = new ArrayList<VolumeInfo>();
                File file = appContext.getExternalCacheDir();
                String cacheDirPath = null;
                if (file != null) {
                    cacheDirPath = file.getAbsolutePath();
                }
                LogUtils.d(TAG, "getVolumeList: getExternalCacheDir="+cacheDirPath);
                for (int i = 0; i < len; i++) {
                    Object volumeObject = Array.get(o, i);
                    VolumeInfo vi = new VolumeInfo(appContext, volumeObject);
                    LogUtils.d(TAG, "getVolumeList: volume path="+vi.getPath()+", isEmulated="+vi.isEmulated()+", isRemovable="+vi.isRemovable());
                    // a fixed volume holding the external cache dir
                    if (!vi.isRemovable() && cacheDirPath != null && cacheDirPath.startsWith(vi.getPath()) ) {
                        list.add(new CacheVolumeInfo(appContext, volumeObject));
                    } else {
                        list.add(vi);
                    }
                }
                int size = list.size();
                VolumeInfo[] volumes = new VolumeInfo[size];
                for (int i = 0; i < size; i++) {
                    volumes[i] = list.get(i);
                    // Each entry, including the CacheVolumeInfo ones, is refreshed once before the
                    // array is handed out.
                    volumes[i].refresh();
                    LogUtils.d(TAG, "getVolumeList() volume[" + i + "]=" + volumes[i]);
                }

                return volumes;

            } catch (NullPointerException ex) {
                LogUtils.w(TAG, "getVolumeList() error", ex);
            } catch (IllegalArgumentException ex) {
                LogUtils.w(TAG, "getVolumeList() error", ex);
            } catch (ArrayIndexOutOfBoundsException ex) {
                LogUtils.w(TAG, "getVolumeList() error", ex);
            }
        }

        // null covers both an empty reflective result and the three caught failures. Any other
        // exception type propagates to the caller.
        return null;
    }
}
