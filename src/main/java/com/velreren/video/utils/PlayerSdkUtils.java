/*
 * A static holder for the player SDK's shared state: request hosts, aspect ratio, display mode,
 * key and partner ids, device-check state, caller info, context and the account manager.
 * startDevCheck submits a job that calls the device-check API until a reply has been recorded, and
 * StartDevCheckCallback fills in deviceIp and the two check flags. buildApiParams then combines
 * the device id, key id, device ip and caller info into request parameters. getClientId and
 * getKeyId fall back to the SdkVersion core defaults until non-empty ids are stored.
 */
package com.velreren.video.utils;

import android.content.Context;

import com.velreren.ads.AdInfo;
import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.video.player.QiyiVideoPlayer.DisplayMode;
import com.velreren.video.player.SdkVersion;
import com.velreren.video.player.account.SdkAccountManager;
import com.velreren.video.player.data.ApiProvider;
import com.velreren.video.player.data.ApiProvider.ApiJob;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PlayerSdk静态配置信息辅助类
 */
public final class PlayerSdkUtils {

    /**
     * Each host has a fixed default and an optional override; getHost returns the override unless
     * it is null or empty, so setting an empty override restores the default.
     */
    public static enum Host {
        AD("video.example"),
        NATIVE_PLAYER("video.example"),
        TVAPI("videoapi.example"),
        PASSPORT("video.example"),
        PINGBACK("video.example");

        private final String host; // 总是或者有一个默认值
        /**
         * Enum constants are single shared instances, so an override set on one applies to every
         * caller in the process.
         */
        private String customHost; // 可以通过外部来更新它

        /**
         * Returns a copy of the constants array, which setCustomHostForAll walks to reach every
         * host.
         */
        public static Host[] copyValues() {
            return values().clone();
        }

        private Host(String _host) {
            host = _host;
        }

        public final void setCustomHost(String _host) {
            customHost = _host;
        }

        public final String getHost() {
            return !StringUtils.isAllEmpty(customHost) ? customHost : host;
        }
    }

    /*
     * 获取设备IP地址
     */
    public static String getDeviceIp() {
        return deviceIp;
    }

    public static void startDevCheck() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "startDevCheck");
        }

        final ApiJob job = new ApiJob() {
            @Override
            public final Object[] onRun(final Object... params) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, new StringBuilder("startDevCheck.onRun: checked=").append(devCheckDone)
                            .toString());
                }
                // The flag is read when the job runs, not when it is submitted. A job that runs
                // after any reply has arrived skips the request, while jobs that run before the
                // first reply each issue one.
                if (!devCheckDone.get()) {
                    TvApi.deviceCheck.fetch(new StartDevCheckCallback());
                }
                return null;
            }
        };

        ApiProvider.getInstance().submit(job);
    }

    /*
     * 获取用于网络请求的HOST地址, 支持外部修改HOST.
     */
    public static String getHost(final Host topic) {
        return topic.getHost();
    }

    /**
     * Gives every host the same override; passing null or empty returns them all to their
     * defaults.
     */
    private static void setCustomHostForAll(String host) {
        for (Host host2 : Host.copyValues()) {
            host2.setCustomHost(host);
        }
    }

    /**
     * 应用默认host
     */
    public static void applyDefaultHost() {
        SdkVersion.getCore();
        // Both branches override every host with DEFAULT_ENTRY_HOST, so after this call getHost
        // returns that value for every topic.
        if (!StringUtils.isAllEmpty(DEFAULT_ENTRY_HOST)) {
            SdkVersion.getCore();
            PlayerSdkUtils.setCustomHostForAll(DEFAULT_ENTRY_HOST);
        } else {
            PlayerSdkUtils.setCustomHostForAll(DEFAULT_ENTRY_HOST);
        }
    }

    public static String getDefaultHost() {
        SdkVersion.getCore();
        if (!StringUtils.isAllEmpty(DEFAULT_ENTRY_HOST)) {
            SdkVersion.getCore();
        }
        return DEFAULT_ENTRY_HOST;
    }

    /*
     * 当前视频窗口的宽高比例，默认16:9
     */
    public static float getAspectRatio() {
        return aspectRatio;
    }

    public static void setAspectRatio(float aspect) {
        aspectRatio = aspect;
    }

    public static boolean isAspectRatio16x9(float ratio) {
        // Uses a tolerance of 0.0001. Since 16/9 is about 1.777778, a ratio of 1.7778 counts as
        // 16:9 but 1.778 does not.
        return Math.abs(ratio - ASPECT_RATIO_16x9) <= ASPECT_RATIO_DELTA ? true : false;
    }

    /**
     * Unlike the 16:9 check, this one tests the stored aspectRatio: 4/3, about 1.33333, passes,
     * while the default of 16/9 fails.
     */
    public static boolean isAspectRatio4x3() {
        return Math.abs(aspectRatio - ASPECT_RATIO_4x3) <= ASPECT_RATIO_DELTA ? true : false;
    }

    /*
     * 当前的全屏显示模式
     */
    public static DisplayMode getDisplayMode() {
        return displayMode;
    }

    public static void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
    }

    public static String getClientId() {
        // Builds version.partner.build, with a null or empty partner id replaced by the core
        // default; for example, version V, partner P and build B give V.P.B.
        return SdkVersion.getVersion() + "."
                + (!StringUtils.isAllEmpty(partnerId) ? partnerId : SdkVersion.getCore().getDefaultPartnerId())
                + "." + SdkVersion.getBuildCode();
    }

    /**
     * 设备是否支持播放
     *
     */
    public static boolean isPlayerSupported() {
        return true;
    }

    public static RequestLogger buildApiParams() {
        RequestLogger params = new RequestLogger();

        // 设备ID
        params.addEntry("di", deviceId);

        // 设备IP
        final String ip = !StringUtils.isAllEmpty(deviceIp) ? deviceIp : "0.0.0.0";

        // SAK
        params.addEntry("sak", new StringBuilder().append(AdInfo.encode(getKeyId())).append(AdInfo.encode(ip.replaceAll("\\.",""))).toString());
        // CC
        params.addEntry("cc", AdInfo.encode(callerCc));
        return params;
    }

    /**
     * 获取调用者类名
     */
    public static void fetchCallerCc(final int depth) {
        boolean invalid;
        // Index 0 of the trace is this method itself, so depth 0 selects its direct caller and
        // depth 1 the caller's caller.
        final int traceIndex = depth + 1;
        final StackTraceElement[] stackTrace = new Throwable().getStackTrace();

        invalid = stackTrace == null || stackTrace.length <= 0;

        // Depth -1 gives index 0 and records this method. Depth below -1, past the end of the
        // trace, or Integer.MAX_VALUE (whose +1 wraps to a negative number) clears callerCc
        // instead of keeping an older value.
        if (!invalid && traceIndex < stackTrace.length && traceIndex >= 0) {
            final StringBuilder sb = new StringBuilder();
            final StackTraceElement item = stackTrace[traceIndex];
            sb.append("cls=").append(item.getClassName());
            if (!item.isNativeMethod()) {
                sb.append(", file=").append(item.getFileName());
            } else {
                sb.append(", [NATIVE]");
            }
            callerCc = sb.toString();

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, new StringBuilder("fetchCC: result=").append(callerCc).toString());
            }
        } else {
            callerCc = null;
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, "fetchCC: invalid depth!");
            }
        }
    }

    /**
     * 设备进入DEV CHECK成功
     */
    public static boolean isDevCheckSuccess() {
        // Set only by StartDevCheckCallback: true after a successful reply, and false after a
        // failure or before any reply.
        return devCheckSuccess.get();
    }

    /**
     * 是否已经完成DevCheck
     */
    public static boolean isDevCheckDone() {
        return devCheckDone.get();
    }

    public static void setAccountName(String account) {
        accountName = account;
    }

    public static String getAccountName() {
        return accountName;
    }

    /**
     * 手动设置账户信息，登录子账户
     */
    public static void startSubAccountLogin2(String account) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, new StringBuilder("startSubAccountLogin(").append(account).append(")").toString());
        }

        // A null or empty account logs out the current sub-account instead of logging in.
        if (StringUtils.isAllEmpty(account)) {
            subAccountLogout();
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, "startSubAccountLogin: invalid account!");
            }
            return;
        }

        accountManager.initialize(account);
        accountManager.performLogin();
    }

    /**
     * 注销子账户
     */
    public static void subAccountLogout() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "subAccountLogout");
        }
        accountManager.logout();
    }

    /**
     * 清除子账户信息
     */
    public static void clearAccountInfo() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "clearAccountInfo");
        }
        // Fetches the manager again from SdkAccountManager.getInstance() before clearing, and
        // later login and logout calls use this one.
        accountManager = SdkAccountManager.getInstance();
        accountManager.clearAccountInfo();
    }

    /**
     * 获取SDK内部的账户管理器对象
     * @return the SDK account manager instance
     */
    public static SdkAccountManager getAccountManager() {
        return accountManager;
    }

    public static void setContext(final Context context) {
        // The context is held weakly, so getContext returns null once it is collected. Calling
        // getContext before any setContext throws NullPointerException, because contextRef starts
        // null.
        contextRef = new WeakReference<Context>(context);
    }

    public static Context getContext() {
        return contextRef.get();
    }

    public static void reset() {
    }

    public static void setKeyId(String id) {
        keyId = id;
    }

    public static String getKeyId() {
        // A null or empty stored id falls back to the core default, so setKeyId("") or
        // setKeyId(null) restores the default.
        return !StringUtils.isAllEmpty(keyId) ? keyId : SdkVersion.getCore().getDefaultKeyId();
    }

    public static void setPartnerId(String pid) {
        partnerId = pid;
    }

    private static String accountName;

    private static String callerCc; // 调用者的信息
    private static float aspectRatio = 16f / 9f;
    private static DisplayMode displayMode = DisplayMode.MODE_ORIGINAL;
    private static final boolean dolbySupported;
    /**
     * Package-visible so StartDevCheckCallback can set both flags, and atomic so updates from the
     * callback are visible to readers on other threads.
     */
    static AtomicBoolean devCheckDone = new AtomicBoolean(false);
    static AtomicBoolean devCheckSuccess = new AtomicBoolean(false);
    private static SdkAccountManager accountManager = SdkAccountManager.getInstance();

    /**
     * Overwritten by StartDevCheckCallback with the ip that the device check returns.
     */
    static String deviceIp = "0.0.0.0"; // 默认为0.0.0.0
    private static final String deviceId;

    private static WeakReference<Context> contextRef; // 软弱引用

    /**
     * Both start empty, so getKeyId and getClientId return the defaults until setKeyId or
     * setPartnerId stores a non-empty value.
     */
    private static String keyId = ""; // 用于存储keyId
    private static String partnerId = ""; // 用于存储PartnerId

    static {
        dolbySupported = DeviceUtils.isDolbySupported();
        // The device id is read once when the class loads and reused by every buildApiParams call.
        deviceId = AdInfo.getDeviceId();
        if (LogUtils.mIsDebug) {
            LogUtils.d(PlayerSdkUtils.TAG, new StringBuilder("static init: IS_DEVICE_SUPPORT_DOLBY=").append(dolbySupported)
                    .toString());
        }
    }

    private static final String TAG = "PlayerSdkUtils";

    private static final String DEFAULT_ENTRY_HOST = "entry.partner.example";

    private static final float ASPECT_RATIO_16x9 = 16f / 9f;
    private static final float ASPECT_RATIO_4x3 = 4f / 3f;
    private static final float ASPECT_RATIO_DELTA = 0.0001f; // 误差
}
