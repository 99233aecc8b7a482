/*
 * Declares the storage operations of the plugin service: per-plugin file records, the last upgrade
 * time, downloads, native library and asset copies, and file removal. Calls that can fail return
 * false and fill the StorageException passed in. Stub is the local binder base that a service
 * extends, and asInterface only ever recovers that local object.
 */
package com.velreren.sdk.plugin.server.storage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.velreren.sdk.plugin.server.helper.PluginFileInfo;
import com.velreren.sdk.plugin.server.upgrade.UpgradeDownloader.DownloadTask;

import java.util.List;

/**
 * The interface of StorageServer, written by hand in the form the aidl tool gives. The service runs
 * in the host's own process, so a bound client gets the binder object itself through
 * {@link Stub#asInterface}; no calls are marshalled.
 */
public interface IStorageServer extends IInterface {

    List<PluginFileInfo> loadPluginInfos(String pluginId, boolean needRemoveDummy) throws RemoteException;

    void savePluginInfos(String pluginId, List<PluginFileInfo> list) throws RemoteException;

    long loadLastUpgradeTime() throws RemoteException;

    void saveLastUpgradeTime(long time) throws RemoteException;

    boolean downloadAsync(DownloadTask info, StorageException e) throws RemoteException;

    boolean copySoLibToHost(PluginFileInfo info, StorageException e) throws RemoteException;

    boolean copyPluginFromAssets(String assetsPath, String targetPath, StorageException e) throws RemoteException;

    void removePluginFiles(PluginFileInfo info) throws RemoteException;

    abstract class Stub extends Binder implements IStorageServer {
        /**
         * attachInterface and queryLocalInterface pair on this string, so both sides must use the
         * same value.
         */
        private static final String DESCRIPTOR = "com.velreren.sdk.plugin.server.storage.IStorageServer";

        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface hand
            // it back inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The storage behind a binder that StorageServer returned, or null. */
        public static IStorageServer asInterface(IBinder binder) {
            // A binder from another process answers queryLocalInterface with null, so there is no
            // proxy path and the result is null.
            return binder == null ? null : (IStorageServer) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
