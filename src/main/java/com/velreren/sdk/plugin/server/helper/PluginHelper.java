/*
 * Finds, loads and keeps upgrading plugin packages for the host app, and tracks every known plugin
 * build in one JSON list stored in SharedPreferences. loadAllPluginProviders first cleans that
 * list and merges in the APKs bundled under the assets "plugin" folder. It then creates one
 * provider per plugin id and queues an upgrade check for each. Checks run on a dedicated
 * HandlerThread: they fetch version info, download and record the new APK, and then reschedule
 * themselves. A load failure, whether at creation or reported later, clears a record's success
 * flag and raises its error count.
 */
package com.velreren.sdk.plugin.server.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.velreren.sdk.plugin.AbsPluginProvider;
import com.velreren.sdk.plugin.AppInfo;
import com.velreren.sdk.plugin.VersionInfo;
import com.velreren.sdk.plugin.util.FileUtils;
import com.velreren.sdk.plugin.util.PluginLog;
import com.velreren.sdk.plugin.server.IUpgradeCallable;
import com.velreren.sdk.plugin.server.upgrade.UpgradeDownloader;
import com.velreren.sdk.plugin.server.upgrade.UpgradeDownloader.DownloadTask;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class PluginHelper implements PluginFileInfoHolder {

    private final Context context;
    private final AppInfo appInfo = new AppInfo();
    private final PluginUtils pluginUtils;
    private final String pluginDir;
    private final SharedPreferences prefs;
    private final HandlerThread checkThread;
    private final UpgradeHandler checkHandler;
    /**
     * Created lazily by getUpgradeDownloader and used only from the upgrade handler.
     */
    private UpgradeDownloader upgradeDownloader;
    /**
     * Free-form values per plugin id; every access synchronizes on this map.
     */
    private final Map<String, PluginExtras> pluginExtras = new HashMap<>();

    public PluginHelper(Context context, AppInfo appInfo) {
        this.context = context;
        pluginUtils = new PluginUtils();
        this.appInfo.copy(appInfo);
        // Both the plugin directory and the preferences file are keyed by the host version, so a
        // different host version starts with an empty record list and a separate folder of plugin
        // files.
        pluginDir = FileUtils.getPluginRootDir(this.context)
                + File.separator + this.appInfo.getHostVersion();
        prefs = this.context.getSharedPreferences(
                "plugin_info_list_" + this.appInfo.getHostVersion(), Context.MODE_PRIVATE);

        // The thread is started here and its looper drives UpgradeHandler, so upgrade checks and
        // downloads run off the calling thread, one message at a time.
        checkThread = new HandlerThread("plugin_check_upgrade_thread");
        checkThread.start();
        checkHandler = new UpgradeHandler(checkThread.getLooper());
    }

    /**
     * Attached to each provider after creation. A runtime failure reported by a provider marks its
     * stored record as failed, so the next load skips that record.
     */
    private final AbsPluginProvider.OnExceptionListener exceptionListener = new AbsPluginProvider.OnExceptionListener() {

        @Override
        public final void onException(AbsPluginProvider provider, Throwable e) {
            if (PluginLog.debug) {
                PluginLog.log("PluginHelper", "onException() provider=" + provider + ", e="
                        + e);
            }
            handleFailure(provider);
        }

        private void handleFailure(AbsPluginProvider provider) {
            // Reads the list again from preferences and writes the whole map back. Only the record
            // whose version name matches the provider's is changed.
            Map<String, List<PluginFileInfo>> infoListMap = loadPluginInfoList();
            List<PluginFileInfo> infos = infoListMap.get(provider.getId());
            // An id or version with no stored record is ignored and nothing is saved.
            if (infos != null) {
                PluginFileInfo fileInfo = null;
                for (PluginFileInfo info : infos) {
                    if (PluginUtils.isSameString(info.getVersionName(),
                            provider.getVersionName())) {
                        fileInfo = info;
                        break;
                    }
                }
                if (fileInfo != null) {
                    fileInfo.setLastLoadSuccess(false);
                    fileInfo.incrementErrorCount();
                    savePluginInfoList(infoListMap);
                }
            }
        }

    };

    /**
     * Returns at most one provider per plugin id. Within an id, records are tried in the order
     * loadPluginFileInfos sorted them, and the first flagged record that instantiates wins.
     */
    public final List<AbsPluginProvider> loadAllPluginProviders() {
        Map<String, List<PluginFileInfo>> infoListMap = loadPluginFileInfos();
        List<AbsPluginProvider> providers = new ArrayList<>();
        synchronized (infoListMap) {
            for (String pluginId : infoListMap.keySet()) {
                AbsPluginProvider pluginProvider = null;
                List<PluginFileInfo> pluginFileList = infoListMap.get(pluginId);
                if (PluginLog.debug) {
                    PluginLog.log("PluginHelper", "loadAllPluginProvider() load plugin "
                            + pluginId);
                }
                // A record that is not flagged as loaded, or whose provider cannot be created,
                // gains an error and is unflagged before the next one is tried. With records A
                // (unflagged) and B (flagged, loads), A gains an error and B's provider is
                // returned.
                for (PluginFileInfo record : pluginFileList) {
                    if (record.isLastLoadSuccess()) {
                        Map<String, String> args = new HashMap<>();
                        args.put("lib_dir", record.getLibFolder());
                        pluginProvider =
                                createPluginProviderInstance(record.getPluginPath(),
                                        record.getClassName(), args);
                    }
                    if (pluginProvider == null) {
                        record.incrementErrorCount();
                        record.setLastLoadSuccess(false);
                    } else {
                        break;
                    }
                }
                if (PluginLog.debug) {
                    PluginLog.log("PluginHelper", "loadAllPluginProvider() load plugin done "
                            + pluginProvider);
                }
                if (pluginProvider != null) {
                    providers.add(pluginProvider);
                }
            }
            // Updated flags and error counts are persisted before any upgrade check is queued.
            savePluginInfoList(infoListMap);
            for (AbsPluginProvider provider : providers) {
                // A delay of 0 queues the first check at once; each check then queues the next one
                // itself.
                startCheckUpgrade(provider, 0);
            }
        }

        return providers;
    }

    /**
     * Posts a MSG_CHECK carrying the provider to the check thread. A delay of zero or less sends
     * it without delay.
     */
    private void startCheckUpgrade(AbsPluginProvider provider, long delay) {
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "startCheckUpgrade() provider=" + provider
                    + ", delay=" + delay);
        }
        Message msg = Message.obtain();
        msg.what = UpgradeHandler.MSG_CHECK;
        msg.obj = provider;
        if (delay <= 0) {
            checkHandler.sendMessage(msg);
        } else {
            checkHandler.sendMessageDelayed(msg, delay);
        }
    }


    /**
     * Prepares the plugin directory, cleans the stored list, merges the bundled assets and saves
     * the result before returning it.
     */
    private synchronized Map<String, List<PluginFileInfo>> loadPluginFileInfos() {
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "getPluginFileInfos()");
        }
        FileUtils.prepareDirectory(pluginDir);
        Map<String, List<PluginFileInfo>> infoMap = loadPluginInfoList();
        if (infoMap != null) {
            Set<Entry<String, List<PluginFileInfo>>> set = infoMap.entrySet();
            for (Iterator<Entry<String, List<PluginFileInfo>>> it = set.iterator(); it.hasNext(); ) {
                Entry<String, List<PluginFileInfo>> entry = it.next();
                List<PluginFileInfo> values = entry.getValue();
                // Ids mapped to a null list are dropped entirely.
                if (values == null) {
                    it.remove();
                } else {
                    // After sorting, only the first two records that are both complete on disk and
                    // flagged keep the flag. Every later one, and any incomplete one, is
                    // unflagged. With three flagged complete records R1, R2, R3 in sorted order,
                    // R3 is unflagged. Null entries are removed.
                    Collections.sort(values, PluginFileInfo.versionComparator);
                    int count = 0;
                    for (Iterator<PluginFileInfo> itx = values.iterator(); itx.hasNext(); ) {
                        PluginFileInfo info = itx.next();
                        if (info != null) {
                            if (info.checkFileComplete() && info.isLastLoadSuccess()) {
                                count++;
                                if (count <= 2) {
                                    continue;
                                }
                            }
                            info.setLastLoadSuccess(false);
                        } else {
                            itx.remove();
                        }
                    }
                }
            }
        }
        // Runs after the cleanup, so a bundled copy can re-flag a record of the same version that
        // the cleanup unflagged.
        updateFromAssetPlugins(infoMap);
        savePluginInfoList(infoMap);
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "getPluginFileInfos() return size=" + infoMap.size());
        }
        return infoMap;
    }

    /**
     * Merges each APK under the assets "plugin" folder into the map. For each one it reuses a
     * stored record of equal version or adds a new record. It copies the asset and its native
     * libraries unless that record is already flagged as loaded.
     */
    private void updateFromAssetPlugins(Map<String, List<PluginFileInfo>> infoMap) {
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "updateFromAssetPlugins() begin.");
        }
        // If listing the assets fails, the array stays empty and nothing is merged.
        String[] fileNames = new String[0];
        try {
            fileNames = context.getAssets().list("plugin");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        for (String fileName : fileNames) {
            if (PluginLog.debug) {
                PluginLog.log("PluginFileInfo", "parseFileName() fileName=" + fileName);
            }
            PluginFileInfo.FileNameHolder nameInfo = null;
            if (!PluginUtils.isBlank(fileName) && fileName.endsWith(".apk")) {
                String baseName = fileName.substring(0, fileName.length() - 4);
                if (PluginLog.debug) {
                    PluginLog.log("PluginFileInfo", "parseFileName() subString fileName=" + baseName);
                }
                // asset file names have the form "<id>-<name>-<version>.apk"
                String[] parts = baseName.split("-");
                // For example, "abc-video-1.2.apk" gives the parts abc, video and 1.2, so the id
                // is abc and the version is 1.2. Parts after the third are ignored. Names with
                // fewer than three parts, or without the .apk suffix, are skipped.
                if (parts.length >= 3) {
                    nameInfo = new PluginFileInfo.FileNameHolder(parts[0], parts[2]);
                }
            }
            if (PluginLog.debug) {
                PluginLog.log("PluginFileInfo", "parseFileName() return " + nameInfo);
            }
            PluginFileInfo assetFileInfo;
            if (nameInfo == null) {
                continue;
            } else {
                // Bundled plugins all get this fixed provider class name and a path in pluginDir
                // named after the asset file.
                assetFileInfo = new PluginFileInfo(nameInfo.id, null, nameInfo.version,
                        "com.velreren.video.plugin.PluginProvider", getPluginPath(fileName));
            }
            String pluginId = assetFileInfo.getPluginId();
            List<PluginFileInfo> localFileInfos = infoMap.get(pluginId);
            PluginFileInfo latestInfo = null;
            boolean needUpdate = true;
            if (localFileInfos != null) {
                for (Iterator<PluginFileInfo> it = localFileInfos.iterator(); it.hasNext(); ) {
                    PluginFileInfo info = it.next();
                    int rst = PluginUtils.compareVersions(info.getVersionName(),
                            assetFileInfo.getVersionName());
                    // Stored records for which compareVersions(stored, bundled) is positive have
                    // their files deleted and are removed from the list.
                    if (rst > 0) {
                        info.deleteFiles();
                        it.remove();
                        continue;
                    }
                    // An equal version reuses the stored record, which needs a fresh copy only if
                    // its last load failed.
                    if (rst == 0) {
                        latestInfo = info;
                        needUpdate = !info.isLastLoadSuccess();
                    }

                }
            } else {
                localFileInfos = new ArrayList<>();
                infoMap.put(pluginId, localFileInfos);
            }
            // With no equal-version record, needUpdate is still true, so the new record's file is
            // always copied.
            if (latestInfo == null) {
                latestInfo = assetFileInfo;
                localFileInfos.add(latestInfo);
            }
            if (needUpdate) {
                String assetPath = "plugin" + File.separator + fileName;
                // Native libraries are copied only after the APK copy succeeds. Either failure
                // leaves the record unflagged with one more error.
                boolean success = FileUtils.copyAssetFile(context, assetPath, latestInfo.getPluginPath());
                if (success) {
                    success = PluginUtils.copySoLibsToHost(context, latestInfo);
                }
                latestInfo.setLastLoadSuccess(success);
                if (!success) {
                    latestInfo.incrementErrorCount();
                }
            }
        }
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "updateFromAssetPlugins() end.");
        }
    }

    /**
     * Builds a provider from either an APK file or an installed package name. A dex file gets a
     * DexClassLoader and a PluginContext. Anything else is resolved as a package whose sourceDir
     * feeds a PathClassLoader and a package context. Any Exception or Error restores the host
     * class loader and returns null, which callers treat as a failed load.
     */
    private AbsPluginProvider createPluginProviderInstance(String pluginPath,
                                                           String className, Map<String, String> args) {
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "createPluginProviderInstance() begin.");
        }
        AbsPluginProvider pluginProvider = null;
        Context pluginContext;
        try {
            if (FileUtils.isDexFile(pluginPath)) {
                DexClassLoader dexClassLoader = createDexClassLoader(pluginPath);
                pluginContext = new PluginContext(context, pluginPath);
                // switchClassLoader runs before the provider class is loaded, and both catch
                // blocks undo it with restoreClassLoader.
                pluginUtils.switchClassLoader(context, dexClassLoader);
            } else {
                String sourceDir = context.getPackageManager().getApplicationInfo(pluginPath, 0).sourceDir;
                PathClassLoader pathClassLoader = createPathClassLoader(sourceDir);
                pluginContext = context
                        .createPackageContext(pluginPath,
                                Context.CONTEXT_IGNORE_SECURITY |
                                        Context.CONTEXT_INCLUDE_CODE);
                pluginUtils.switchClassLoader(pluginContext, pathClassLoader);
            }
            // The class is resolved through the plugin context's loader and created with its
            // no-argument constructor. A class that does not extend AbsPluginProvider fails the
            // cast and ends in the catch below.
            Class<?> providerCls = pluginContext.getClassLoader().loadClass(className);
            pluginProvider = (AbsPluginProvider) providerCls.newInstance();
            pluginProvider.initialize(context, pluginContext, args, appInfo);
            // The listener is attached only after initialize returns, so failures thrown by
            // initialize are handled by the catch blocks instead.
            pluginProvider.setOnExceptionListener(exceptionListener);
        } catch (Exception e) {
            PluginLog.error("PluginHelper", "createPluginProviderInstance() fail!", e);
            pluginUtils.restoreClassLoader(context);
            pluginProvider = null;
        } catch (Error e) {
            PluginLog.error("PluginHelper", "createPluginProviderInstance() error!", e);
            pluginUtils.restoreClassLoader(context);
            pluginProvider = null;
        }
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "createPluginProviderInstance() return " + pluginProvider);
        }
        return pluginProvider;
    }

    private DexClassLoader createDexClassLoader(String pluginPath) {
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "createDexClassLoader() begin.");
        }
        // Optimized dex output goes to the app-private "dex" directory. The host class loader is
        // the parent, so classes it can load resolve from the host first.
        String dexRootPath = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        DexClassLoader dexClassLoader = new DexClassLoader(pluginPath, dexRootPath, null,
                context.getClassLoader());
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "createDexClassLoader() return " + dexClassLoader);
        }
        return dexClassLoader;
    }

    private PathClassLoader createPathClassLoader(String pluginPath) {
        return new PathClassLoader(pluginPath, context.getClassLoader());
    }

    /**
     * Returns 0 when no check has been recorded, so the first check passes whenever the threshold
     * is at most the current epoch time.
     */
    private synchronized long loadLastUpgradeTime(String pluginId) {
        String key = pluginId + "_upgrade_time";
        long lastTime = prefs.getLong(key, 0);
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "loadLastUpgradeTime(pluginId=" + pluginId
                    + ") return=" + lastTime);
        }
        return lastTime;
    }

    private synchronized void saveLastUpgradeTime(String pluginId, long time) {
        String key = pluginId + "_upgrade_time";
        if (PluginLog.debug) {
            PluginLog.log("PluginHelper", "saveLastUpgradeTime(pluginId=" + pluginId + ", time="
                    + time + ")");
        }
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so
        // the next check reads the new time.
        prefs.edit().putLong(key, time).apply();
    }

    /**
     * All records for all plugins live under one preference key as JSON, parsed into a map from id
     * to record list.
     */
    private synchronized Map<String, List<PluginFileInfo>> loadPluginInfoList() {
        String jsonString = prefs.getString("plugin_info_list", "");
        Map<String, List<PluginFileInfo>> infoListMap = PluginFileInfo.parseMapFromJson(jsonString);
        return infoListMap;
    }

    /**
     * Replaces the entire stored list, so callers pass the full map they loaded rather than a
     * subset.
     */
    private synchronized void savePluginInfoList(Map<String, List<PluginFileInfo>> infoListMap) {
        String json = PluginFileInfo.mapToJson(infoListMap);
        prefs.edit().putString("plugin_info_list", json).apply();
    }

    /**
     * Every plugin file, bundled or downloaded, lives directly in the host-version-specific
     * pluginDir.
     */
    private String getPluginPath(String fileName) {
        String path = pluginDir + File.separator + fileName;
        if (PluginLog.trace) {
            PluginLog.log("PluginHelper", "getPluginPath() return=" + path);
        }
        return path;
    }

    private synchronized UpgradeDownloader getUpgradeDownloader() {
        if (upgradeDownloader == null) {
            upgradeDownloader = new UpgradeDownloader();
        }
        return upgradeDownloader;
    }

    /**
     * Creates the holder for an id on first use; a repeated key overwrites the earlier value.
     */
    public final void putPluginExtra(String pluginId, String key, Object object) {
        synchronized (pluginExtras) {
            PluginExtras extras = pluginExtras.get(pluginId);
            if (extras == null) {
                extras = new PluginExtras();
                pluginExtras.put(pluginId, extras);
            }
            extras.put(key, object);
        }
    }

    /**
     * Copies the id map under the lock. The PluginExtras objects inside are the same instances, so
     * later puts are visible through them.
     */
    public final Map<String, PluginExtras> getPluginExtras() {
        synchronized (pluginExtras) {
            return new HashMap<>(pluginExtras);
        }
    }

    /**
     * Runs on checkThread's looper and handles only MSG_CHECK, whose obj is the provider to check.
     */
    final class UpgradeHandler extends Handler {

        private static final int MSG_CHECK = 1;

        /**
         * Refers to the enclosing helper, whose private methods the checks call.
         */
        private PluginHelper host = PluginHelper.this;

        public UpgradeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (PluginLog.trace) {
                PluginLog.log("PluginHelper", "handleMessage(" + msg + ")");
            }
            switch (msg.what) {
                case MSG_CHECK:
                    AbsPluginProvider provider = (AbsPluginProvider) msg.obj;
                    // A message without a provider is dropped and does not reschedule.
                    if (provider == null) {
                        return;
                    }
                    if (PluginLog.debug) {
                        PluginLog.log("PluginHelper", "doCheckUpgrade() begin. " + provider);
                    }
                    // The time since the last recorded check is compared with a per-plugin
                    // threshold from PluginUtils. For example, a last check at 1,000 ms, a current
                    // time of 5,000 ms and a threshold of 3,000 ms give 4,000 ms, so the check
                    // runs.
                    long lastUpgradeTime = loadLastUpgradeTime(provider.getId());
                    long currentTime = System.currentTimeMillis();
                    long currentInterval = currentTime - lastUpgradeTime;
                    long thresholdInterval = PluginUtils.getUpgradeInterval2(host, provider
                            .getId());
                    if (PluginLog.debug) {
                        PluginLog.log("PluginHelper", "doCheckUpgrade() currentInterval="
                                + currentInterval);
                    }
                    if (currentInterval >= thresholdInterval) {
                        // The time is saved before fetching, so a failed fetch or download still
                        // waits a full interval before the next attempt.
                        saveLastUpgradeTime(provider.getId(), currentTime);
                        VersionInfo checkInfo = null;
                        boolean isProviderUpgrade = PluginUtils.isProviderUpgrade(host, provider
                                .getId());
                        IUpgradeCallable callable = PluginUtils.getUpgradeCallable2(host, provider
                                .getId());
                        // Version info comes from the provider itself when PluginUtils says so,
                        // otherwise from the registered IUpgradeCallable. With neither, checkInfo
                        // stays null.
                        if (isProviderUpgrade) {
                            checkInfo = provider.fetchUpgradeInfo();
                        } else if (callable != null) {
                            checkInfo = callable.fetchUpgradeInfo(provider.getId());
                        }
                        if (VersionInfo.needUpgrade(checkInfo)) {
                            String pluginId = provider.getId();
                            String pluginName = provider.getName();
                            String pluginVersion = checkInfo.getVersion();
                            if (PluginLog.debug) {
                                PluginLog.log("PluginFileInfo", "packFileNameFromInfo(" + pluginId + ", "
                                        + pluginName + ", " + pluginVersion + ")");
                            }
                            // Builds the "<id>-<name>-<version>.apk" pattern that
                            // updateFromAssetPlugins parses; id abc, name video and version 2.0
                            // give "abc-video-2.0.apk". With a blank id or version the name stays
                            // empty.
                            String fileName = "";
                            if (!PluginUtils.isBlank(pluginId) && !PluginUtils.isBlank(pluginVersion)) {
                                fileName = pluginId + "-" + pluginName + "-" + pluginVersion + ".apk";
                            }
                            if (PluginLog.debug) {
                                PluginLog.log("PluginFileInfo", "packFileNameFromInfo() return=" + fileName);
                            }
                            String pluginPath = host.getPluginPath(fileName);
                            PluginFileInfo fileInfo = null;
                            // The list is reloaded from preferences and a stored record with the
                            // same version name is reused. If several match, the last one wins.
                            Map<String, List<PluginFileInfo>> infoListMap = host.loadPluginInfoList();
                            List<PluginFileInfo> fileList = infoListMap.get(pluginId);
                            if (fileList == null) {
                                fileList = new ArrayList<>();
                                infoListMap.put(pluginId, fileList);
                            } else {
                                int size = fileList.size();
                                for (int i = 0; i < size; i++) {
                                    PluginFileInfo fileInfoTmp = fileList.get(i);
                                    if (PluginUtils.isSameString(
                                            fileInfoTmp.getVersionName(), pluginVersion)) {
                                        fileInfo = fileInfoTmp;
                                    }
                                }
                            }
                            if (fileInfo == null) {
                                // A new record takes the running provider's class name, so the
                                // downloaded build is instantiated with that same class.
                                fileInfo = new PluginFileInfo(pluginId,
                                        pluginName, pluginVersion, provider.getClass().getName(),
                                        pluginPath);
                                fileList.add(fileInfo);
                            }
                            if (PluginLog.debug) {
                                PluginLog.log("PluginHelper", "doCheckUpgrade() find=" + fileInfo);
                            }
                            // Records that have reached their error limit are not downloaded
                            // again, but the list is still saved below.
                            if (!fileInfo.isErrorLimitReached()) {
                                DownloadTask downloadTask = new DownloadTask(checkInfo.getUrl(),
                                        pluginPath);
                                downloadTask.setMd5(checkInfo.getMd5());
                                downloadTask.setCheckMd5(checkInfo.needCheckMd5());
                                // The MD5 is checked only when the version info asks for it.
                                // Native libraries are copied only after a successful download.
                                // Success on both flags the record so the next
                                // loadAllPluginProviders can pick it.
                                boolean success = host.getUpgradeDownloader().download(downloadTask);
                                if (success) {
                                    success = PluginUtils.copySoLibsToHost(host.context,
                                            fileInfo);
                                }
                                if (success) {
                                    fileInfo.setLastLoadSuccess(true);
                                } else {
                                    fileInfo.setLastLoadSuccess(false);
                                    fileInfo.incrementErrorCount();
                                }
                            }
                            host.savePluginInfoList(infoListMap);
                        }
                    }
                    if (PluginLog.debug) {
                        PluginLog.log("PluginHelper", "doCheckUpgrade() end. ");
                    }
                    // The threshold is read again and used as the delay. The next check is queued
                    // whether or not this one ran, so each loaded provider keeps being checked
                    // while the thread runs.
                    thresholdInterval = PluginUtils.getUpgradeInterval2(host,
                            provider.getId());
                    host.startCheckUpgrade(provider, thresholdInterval);
                    break;
                default:
                    break;
            }
        }
    }

}
