/*
 * An Android bound service that gives callers a binder for storing plugin file records and for
 * carrying out file work on plugins. onBind builds the StorageBinder once, from the AppInfo in the
 * bind intent's extras, and onUnbind drops it so the next bind builds a new one. The binder keeps
 * a JSON list of PluginFileInfo for each plugin id, plus a last-upgrade time, in a
 * SharedPreferences file chosen by the host version. loadPluginInfos sorts that list and can turn
 * entries into dummies, deleting their files. The download and copy methods report caught failures
 * through their StorageException argument rather than throwing them.
 */
package com.velreren.sdk.plugin.server.storage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import com.velreren.sdk.plugin.AppInfo;
import com.velreren.sdk.plugin.Log;
import com.velreren.sdk.plugin.server.download.DownloadManager;
import com.velreren.sdk.plugin.server.helper.PluginFileInfo;
import com.velreren.sdk.plugin.server.helper.PluginUtils;
import com.velreren.sdk.plugin.server.upgrade.UpgradeDownloader.DownloadTask;
import com.velreren.sdk.plugin.server.utils.DataUtils;
import com.velreren.sdk.plugin.server.utils.PluginDebugUtils;
import com.velreren.sdk.plugin.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StorageServer extends Service {
    private static final String TAG = "StorageServer";
    /**
     * Stays null until the first onBind and is reset to null by onUnbind.
     */
    private StorageBinder mBinder;

    @Override
    public void onCreate() {
        if (Log.VERBOSE) {
            Log.v(TAG, "onCreate()");
        }
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Log.VERBOSE) {
            Log.v(TAG, "onBind<<(intent=" + intent + ")");
        }
        // The binder is reused while it exists, so only the intent that created it supplies
        // AppInfo; extras on later bind intents are ignored until an unbind clears it.
        if (mBinder == null) {
            AppInfo info = DataUtils.getAppInfo(intent.getExtras());
            mBinder = new StorageBinder(this, info);
        }
        if (Log.VERBOSE) {
            Log.v(TAG, "onBind>>() return binder=" + mBinder);
        }
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Log.VERBOSE) {
            Log.v(TAG, "onUnbind(intent=" + intent + ")");
        }
        // Dropping the binder here means the next onBind reads AppInfo again from that bind's
        // intent.
        mBinder = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (Log.VERBOSE) {
            Log.v(TAG, "onDestroy()");
        }

        super.onDestroy();
    }

    /**
     * Holds all the storage state: one preferences file for the host version and one
     * DownloadManager. Every record read or written goes through the per-plugin keys below.
     */
    public static class StorageBinder extends IStorageServer.Stub {
        private static final String TAG = "StorageBinder";

        private static final String SHARED_NAME = "plugin_info_list_";
        private static final String KEY_PLUGININFO_PREFIX = "plugin_info_";
        private static final String KEY_UPGRADE_TIME = "plugin_upgrade_time";

        /**
         * Passed unchanged to the DownloadManager constructor.
         */
        private static final int DOWNLOAD_THREAD_COUNT = 1;
        private static final int MAX_LOCAL_PLUGIN_COUNT = 2; // 本地最多只允许存在两个插件

        private final SharedPreferences mSharedPreferences;
        private final DownloadManager mDownloadManager;

        private final Context mContext;
        private final AppInfo mAppInfo;

        public StorageBinder(Context context, AppInfo info) {
            if (Log.VERBOSE) {
                Log.v(TAG, "StorageBinder<<(context=" + context + ", info=" + info + ")");
            }
            mContext = context;
            mAppInfo = info;

            // The host version is appended to the file name, so each host version keeps its own
            // plugin lists and upgrade time, and records saved under one version are not seen by
            // another.
            mSharedPreferences = mContext.getSharedPreferences(SHARED_NAME + mAppInfo.getHostVersion(),
                    Context.MODE_PRIVATE);
            mDownloadManager = new DownloadManager(DOWNLOAD_THREAD_COUNT);

            if (Log.VERBOSE) {
                Log.v(TAG, "StorageBinder>>()");
            }
        }

        @Override
        public List<PluginFileInfo> loadPluginInfos(String pluginId, boolean needRemoveDumy) throws RemoteException {
            if (Log.VERBOSE) {
                Log.v(TAG, "loadPluginInfos<<(pluginId=" + pluginId + ", needRemoveDumy=" + needRemoveDumy + ")");
            }
            // A missing key gives a null json and an empty map, so the list starts empty.
            String json = mSharedPreferences.getString(KEY_PLUGININFO_PREFIX + pluginId, null);
            Map<String, List<PluginFileInfo>> map = PluginFileInfo.parseMapFromJson(json);
            // The stored JSON is a map that can hold several ids, but only the entry for pluginId
            // is used; if it is absent, an empty list is returned.
            List<PluginFileInfo> list = map.containsKey(pluginId) ? map.get(pluginId) : new ArrayList<PluginFileInfo>();
            // The sort has to come before checkAndRemoveDummy, because list order decides which
            // entries stay within the local limit.
            Collections.sort(list, PluginFileInfo.versionComparator);

            if (needRemoveDumy) {
                // Dummy entries stay in the returned list with lastLoadSuccess set to false. Only
                // their files are deleted; the changed flags are not written back until the caller
                // passes the list to savePluginInfos.
                checkAndRemoveDummy(list);
            }

            if (Log.VERBOSE) {
                // Logs the stored JSON string as it was read, not the sorted and checked list.
                Log.v(TAG, "loadPluginInfos>>() return " + json);
            }
            return list;
        }

        @Override
        public void savePluginInfos(String pluginId, List<PluginFileInfo> list) throws RemoteException {
            if (Log.VERBOSE) {
                Log.v(TAG, "savePluginInfos<<(pluginId=" + pluginId + ", list=" + list + ")");
            }
            // Wrapping the list in a one-entry map gives the same shape that parseMapFromJson
            // reads back, so loadPluginInfos finds it under pluginId. The new list fully replaces
            // the old one for that id.
            String json = PluginFileInfo.mapToJson(Collections.singletonMap(pluginId, list));
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            mSharedPreferences.edit().putString(KEY_PLUGININFO_PREFIX + pluginId, json).apply();
            if (Log.VERBOSE) {
                Log.v(TAG, "savePluginInfos>>()");
            }
        }

        /**
         * 对PluginInfo进行检查:上次是否加载成功、文件是否完整、是否超出本地插件数量上限,
         * 将校验不通过的变成 dummy plugin 并删除其文件
         *
         * @param list {@link PluginFileInfo} 列表
         */
        private void checkAndRemoveDummy(List<PluginFileInfo> list) {
            if (Log.VERBOSE) {
                Log.v(TAG, "checkAndRemoveDummy<<(list=" + list + ")");
            }
            int currentCount = 0;
            for (PluginFileInfo info : list) {
                // The list is sorted by PluginFileInfo.versionComparator beforehand, so the first
                // MAX_LOCAL_PLUGIN_COUNT entries that pass the checks are kept and every later one
                // becomes a dummy. With a limit of 2 and four valid entries, entries 3 and 4 are
                // marked failed and their files are deleted.
                if (currentCount >= MAX_LOCAL_PLUGIN_COUNT || !info.isLastLoadSuccess() || !info.checkFileComplete()) {
                    info.setLastLoadSuccess(false);
                    try {
                        removePluginFiles(info);
                    } catch (RemoteException e) {
                        // If deletion fails, the error is only printed, and the entry stays marked
                        // failed without adding to the count.
                        e.printStackTrace();
                    }
                    continue;
                }
                // Only entries that pass every check count toward MAX_LOCAL_PLUGIN_COUNT.
                currentCount++;
            }
            if (Log.VERBOSE) {
                Log.v(TAG, "checkAndRemoveDummy>>()");
            }
        }

        @Override
        public long loadLastUpgradeTime() throws RemoteException {
            if (Log.VERBOSE) {
                Log.v(TAG, "loadLastUpgradeTime<<()");
            }
            // Returns 0 when no upgrade time has been saved for this host version.
            long time = mSharedPreferences.getLong(KEY_UPGRADE_TIME, 0);
            if (Log.VERBOSE) {
                Log.v(TAG, "loadLastUpgradeTime>>() return " + time);
            }
            return time;
        }

        @Override
        public void saveLastUpgradeTime(long time) throws RemoteException {
            if (Log.VERBOSE) {
                Log.v(TAG, "saveLastUpgradeTime<<(upgradeTime=" + time + ")");
            }
            mSharedPreferences.edit().putLong(KEY_UPGRADE_TIME, time).apply();
            if (Log.VERBOSE) {
                Log.v(TAG, "saveLastUpgradeTime>>()");
            }
        }

        @Override
        public boolean downloadAsync(DownloadTask info, StorageException e) throws RemoteException {
            if (Log.VERBOSE) {
                Log.v(TAG, "downloadAsync<<(info=" + info + ")");
            }
            boolean result = false;
            try {
                // Only Exception is caught here, while the copy methods catch Throwable, so an
                // Error from the download manager leaves this method.
                result = mDownloadManager.startDownloadAsync(info);
            } catch (Exception t) {
                result = false;
                // The failure is handed back through e, so e must be non-null whenever the
                // download can throw.
                e.setThrowable(t);
            }
            if (Log.VERBOSE) {
                Log.v(TAG, "downloadAsync>>() return " + result);
            }
            return result;
        }

        @Override
        public boolean copySoLibToHost(PluginFileInfo info, StorageException e) throws RemoteException {
            if (Log.VERBOSE) {
                Log.v(TAG, "copySoLibToHost<<(info=" + info + ")");
            }

            boolean result = false;
            try {
                result = PluginUtils.copySoLibsToHost(mContext, info);
            } catch (Throwable t) {
                result = false;
                e.setThrowable(t);
            }

            // When the "copySoFailed" debug switch is on, the copy has already run, and the call
            // then throws whatever the copy returned.
            if (PluginDebugUtils.needThrowable("copySoFailed")) {
                throw createRemoteException(new Exception("(apkFilePath=" + info.getPluginPath() + ", targetSoLib="
                        + info.getLibFolder() + ") copy so failed!!(for debug!)"));
            }

            if (Log.VERBOSE) {
                Log.v(TAG, "copySoLibToHost>>() return " + result);
            }
            return result;
        }

        @Override
        public boolean copyPluginFromAssets(String assetsPath, String targetPath, StorageException e)
                throws RemoteException {
            if (Log.VERBOSE) {
                Log.v(TAG, "copyPluginFromAssets<<(assetsPath=" + assetsPath + ", targetPath=" + targetPath + ")");
            }

            boolean result = false;
            try {
                result = FileUtils.copyAssetFile(mContext, assetsPath, targetPath);
            } catch (Throwable t) {
                result = false;
                e.setThrowable(t);
            }

            // When the "copyAssetsFailed" debug switch is on, it runs after the real copy, forces
            // false and replaces any throwable recorded by an actual failure.
            if (PluginDebugUtils.needThrowable("copyAssetsFailed")) {
                result = false;
                e.setThrowable(new Exception("(assetsPath=" + assetsPath + ", targetPath=" + targetPath + ") copy from"
                        + " Assets failed!!(for debug!)"));
            }

            if (Log.VERBOSE) {
                Log.v(TAG, "copyPluginFromAssets>>() return " + result);
            }
            return result;
        }

        @Override
        public void removePluginFiles(PluginFileInfo info) throws RemoteException {
            if (Log.VERBOSE) {
                Log.v(TAG, "removePluginFiles<<(info=" + info + ")");
            }

            // The native library folder is deleted before the plugin file. Besides being a binder
            // call, this method is called directly by checkAndRemoveDummy.
            FileUtils.delete(info.getLibFolder());
            FileUtils.delete(info.getPluginPath());
            if (Log.VERBOSE) {
                Log.v(TAG, "removePluginFiles>>()");
            }
        }

        /**
         * The new RemoteException takes only the stack trace of t; its message and cause are not
         * carried over.
         */
        private RemoteException createRemoteException(Throwable t) {
            RemoteException exception = new RemoteException();
            exception.setStackTrace(t.getStackTrace());
            return exception;
        }
    }

}
