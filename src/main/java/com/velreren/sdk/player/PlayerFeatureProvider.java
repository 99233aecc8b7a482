/*
 * Loads a player feature from a plugin on a dedicated background thread, then forwards player
 * calls to it. initialize builds an AppInfo carrying the SDK version, initializes PluginManager,
 * and posts a LoadPluginTask to the load thread after the parameter's delay. The task obtains and
 * initializes the feature, stores it in sdkFeature, sets loaded, and reports success or failure to
 * the listener through the main looper. The public delegate methods need that task to have stored
 * a feature first; otherwise they throw IllegalStateException.
 */
package com.velreren.sdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewParent;

import com.velreren.sdk.plugin.AppInfo;
import com.velreren.sdk.plugin.server.PluginManager;
import com.velreren.sdk.utils.FeatureConfig;
import com.velreren.video.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides player-related feature according to the external parameter.
 *
 */
final class PlayerFeatureProvider {
    private static final String TAG = "PlayerSdk/PlayerFeatureProvider";

    private Context context;
    /**
     * Written by LoadPluginTask on the load thread; it is null until a load obtains a feature, and
     * every delegate method checks it.
     */
    private ISdkFeature sdkFeature;
    /**
     * Set true after each finished load attempt, failed or not; initialize only returns early when
     * this is true and sdkFeature is also non-null.
     */
    private boolean loaded;
    private PluginManager pluginManager;
    /**
     * One thread per provider, started at most once; all load tasks run in posting order on its
     * looper.
     */
    private HandlerThread loadThread = new HandlerThread("load-playerplugin");
    private Handler loadHandler;

    /**
     * Initialize the {@link PlayerFeatureProvider}.
     *
     * @param context The current context.
     * @param arg_parameter Contains external input information.
     * @param listener The notification for the result.
     */
    public synchronized void initialize(Context context, Parameter arg_parameter,
            PlayerSdk.OnInitializedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> initialize");
        }
        // Only the application context is kept; it is later passed to the feature's initialize and
        // used to build new VideoSurfaceView instances.
        this.context = context.getApplicationContext();
        // A null parameter means no delay: the task is posted with 0 ms and receives null as its
        // parameter.
        final long delayMs = null != arg_parameter ? arg_parameter.mDelayedMilliSec : 0l;
        final Parameter parameter = arg_parameter;
        final PlayerSdk.OnInitializedListener callback = listener;


        //Already loaded
        if (loaded) {
            // A repeat call after a successful load skips plugin setup and still reports success
            // asynchronously on the main looper; after a failed load sdkFeature is null, so the
            // whole setup runs again.
            if (sdkFeature != null) {
                notifySuccess2(Looper.getMainLooper(), callback);

                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "<< initialized");
                }

                return;
            }
        }

        // Convert PlayerSDK version
        final String versionHeader = PlayerSdkVersion.getMagorVersion();
        final String svnVersion = PlayerSdkVersion.getSvnVersion();
        // For example, a major version of 3 and an svn version of 1234 give the AppInfo version
        // "3.1234".
        final String version =new StringBuilder()
            .append(versionHeader).append(".").append(svnVersion).toString();

        // Initialize the plugin manager
        final AppInfo appInfo = new AppInfo(version);
        Map<String, String> extras = new HashMap<String,String>();
        // Feature flags are written into the extras map, which is attached to the AppInfo before
        // PluginManager receives it.
        FeatureConfig.setFeatureFlags(extras, Integer.toString(2));
        appInfo.putExtras(extras);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "initialize: versionHeader=" + versionHeader
                    + ", svnVersion=" + svnVersion);
        }

        // PluginManager must be initialized before instance() is read, because the load task calls
        // getFeature on that instance.
        PluginManager.initizlie(context, appInfo);
        pluginManager = PluginManager.instance();

        // Load the player plugin
        try {
            // A failure to raise the priority is only logged, so loading still proceeds.
            loadThread.setPriority(Thread.MAX_PRIORITY);
        } catch (Throwable e) {
            LogUtils.e(TAG, "tryLoadPlayerPlugin: set priority fail!", e);
        }
        // A HandlerThread can be started only once: an initialize after a failed load reuses it.
        if (loadThread.getState() == Thread.State.NEW) {
            loadThread.start();
        }
        // getLooper waits until the started thread has prepared its looper, so this handler posts
        // onto the load thread.
        loadHandler = new Handler(loadThread.getLooper());
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> tryLoadPlayerPlugin(delayMs=" + delayMs + ")");
        }
        // Drops a load task still pending from an earlier call, so repeated calls within the delay
        // leave only the newest task and listener; a task already running is not stopped.
        loadHandler.removeCallbacksAndMessages(null);
        loadHandler.postDelayed(new LoadPluginTask(callback, parameter), delayMs);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "<< initialize");
        }
    }

    /**
     * Loads player plugin
     */
    final class LoadPluginTask implements Runnable {
        private PlayerSdk.OnInitializedListener listener;
        private Parameter parameter;
        private PlayerFeatureProvider provider = PlayerFeatureProvider.this;

        public LoadPluginTask(PlayerSdk.OnInitializedListener callback, Parameter params) {
            super();
            listener = callback;
            parameter = params;
        }

        /**
         * Runs on the load thread and reads and writes the provider's sdkFeature and loaded
         * fields; the outcome reaches the listener on the main looper, not from this thread.
         */
        @Override
        public final void run() {
            final PlayerFeatureProvider provider = this.provider;
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> loadPluginPlayerFeature: mSdkFeature=" + provider.sdkFeature);
            }
            int error = 0;
            // A feature kept from an earlier run is reused without being fetched or initialized
            // again, so error stays 0 and success is reported.
            if (provider.sdkFeature == null) {
                try {
                    provider.sdkFeature = (ISdkFeature) provider.pluginManager.getFeature("pluginplayer", 2);
                    if (provider.sdkFeature != null) {
                        // A nonzero return counts as failure, but the feature object stays in
                        // sdkFeature.
                        error = provider.sdkFeature.initialize(provider.context, parameter);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "loadPluginPlayerFeature() fail!", e);
                    // Clearing the field makes any exception, including one thrown by initialize,
                    // report -1.
                    provider.sdkFeature = null;
                }
            }

            // Failure codes: -1 with extra 0 means no feature was obtained or loading threw; -2
            // carries the nonzero code returned by the feature's initialize.
            if (provider.sdkFeature == null) {
                notifyFailed2(Looper.getMainLooper(), listener, -1, 0);
            } else if (error != 0) {
                notifyFailed2(Looper.getMainLooper(), listener, -2, error);
            } else {
                notifySuccess2(Looper.getMainLooper(), listener);
            }
            provider.loaded = true;
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "<< loadPluginPlayerFeature: mSdkFeature=" + provider.sdkFeature);
            }
        }
    }

    /**
     * Posts onSuccess to the given looper instead of calling it directly, so the listener runs on
     * that looper's thread after the current call returns; a null looper or listener leaves only
     * the log line.
     */
    private static void notifySuccess2(Looper looper,
            final PlayerSdk.OnInitializedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "notifySuccess(looper=" + looper
                    + ", listener=" + listener + ")");
        }

        if (null != looper && null != listener) {
            Handler handler = new Handler(looper);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    /**
     * Same posting pattern as notifySuccess2, passing what and extra to onFailed unchanged.
     */
    private static void notifyFailed2(Looper looper,
            final PlayerSdk.OnInitializedListener callback,
            final int what, final int extra) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "notifyFailed(looper=" + looper
                    + ", listener=" + callback + ", what=" + what
                    + ", extra=" + extra + ")");
        }
        if (null != looper && null != callback) {
            Handler handler = new Handler(looper);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onFailed(what, extra);
                }
            });
        }
    }

    /**
     * Delegates to the loaded feature; before a load task has stored one, or after it failed to
     * obtain one, this throws IllegalStateException, and the methods below follow the same rule.
     */
    public final IMediaPlayer createMediaPlayer() {
        if (null != this.sdkFeature) {
            return this.sdkFeature.createMediaPlayer();
        }
        throw new IllegalStateException("Qiyi player plugin has not been loaded success.");
    }

    public final String getPlayercoreVersion() {
        if (null != this.sdkFeature) {
            return this.sdkFeature.getPlayercoreVersion();
        }
        throw new IllegalStateException("Qiyi player plugin has not been loaded success.");
    }

    public final int login(String authCookie) {
        if (null != this.sdkFeature) {
            return this.sdkFeature.login(authCookie);
        }
        throw new IllegalStateException("Qiyi player plugin has not been loaded success.");
    }

    public final void logout() {
        if (null != this.sdkFeature) {
            this.sdkFeature.logout();
            return;
        }
        throw new IllegalStateException("Qiyi player plugin has not been loaded success.");
    }

    public final void release() {
        if (null != this.sdkFeature) {
            // sdkFeature stays set after release, so later delegate calls still reach the feature.
            this.sdkFeature.release();
            return;
        }
        throw new IllegalStateException("Qiyi player plugin has not been loaded success.");
    }

    /**
     * Creates the {@link IVideoOverlay} for the specific {@link ViewParent}.
     *
     * @param viewParent The {@link VideoSurfaceView}'s parent.
     * @return The {@link IVideoOverlay}.
     */
    public IVideoOverlay createVideoOverlay(ViewParent viewParent) {
        return createVideoOverlay(viewParent, new VideoSurfaceView(context));
    }

    /**
     * Creates the {@link IVideoOverlay} for the specific {@link VideoSurfaceView}
     * and {@link ViewParent}.
     *
     * @param viewParent The {@link VideoSurfaceView}'s parent.
     * @param surfaceView The {@link VideoSurfaceView}.
     * @return The {@link IVideoOverlay}, or null if the plugin provides no overlay factory.
     */
    public IVideoOverlay createVideoOverlay(ViewParent viewParent, VideoSurfaceView surfaceView) {
        if (null != this.sdkFeature) {
                // A feature without an overlay factory yields null rather than an exception.
                IVideoOverlayFactory fac = this.sdkFeature.getVideoOverlayFactory();
                if (null != fac) {
                    return fac.createVideoOverlay(context, viewParent, surfaceView);
                }
        } else {
            throw new IllegalStateException("Qiyi player plugin has not been loaded success.");
        }

        return null;
    }

}
