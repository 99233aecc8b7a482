/*
 * Decides at class load whether the device can use the native player, by searching /proc/cpuinfo
 * for known platform keywords. A safe-mode player type from SdkVersion overrides that check. The
 * class also supplies a thread factory that names threads and lowers their priority, and a helper
 * that wraps one value in a "puma_state" JSON object.
 */
package com.velreren.video.player.player.adapter;

import com.alibaba.fastjson.JSONObject;
import com.velreren.video.player.SdkVersion;
import com.velreren.video.player.type.PlayerType2;
import com.velreren.video.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final public class NativePlayerUtils
{
    /**
     * String.contains is case-sensitive, which is why both spellings appear.
     */
    private static final 
    String[] PLATFORM_KEYWORDS = new String[] {
        "Amlogic",
        "AMLOGIC",
        "rtd",
        "edison",
        "bigfish"
    };
    
    /**
     * Static fields initialise in textual order, so cpuInfo must stay above nativeSupported.
     * Otherwise matchKnownPlatformKeywords would read a null string.
     */
    private static final String cpuInfo = readCpuInfo();
    private static final boolean nativeSupported = matchKnownPlatformKeywords();
    
    private static
    boolean matchKnownPlatformKeywords() 
    {
        boolean supported = false;
        for (String keyword : PLATFORM_KEYWORDS) {
            if (cpuInfo.contains(keyword)) {
                supported = true;
                break;
            }
        }
        
        if (LogUtils.mIsDebug) {
            LogUtils.d("Player/Player/NativePlayerUtils", 
                "static<init>: is native player supported=" + supported
            );
        }
        return supported;
    }

    public static 
    boolean isNativePlayerSupported()
    {
        // The safe-mode player type reports support regardless of the CPU check.
        if (SdkVersion.getCore().getPlayerType() == PlayerType2.NATIVE_PLAYER_SAFE_MODE) {
            return true;
        }
        
        if (nativeSupported) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Lines are appended with no separator. If opening or reading fails, whatever was read so far
     * is returned, possibly empty, and no keyword will then match.
     */
    private static
    String readCpuInfo() 
    {
        String path = "/proc/cpuinfo";
        StringBuilder sb = new StringBuilder();
        
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader(path);
            localBufferedReader = new BufferedReader(fr, 8192);
            String line = null;
            while ((line = localBufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception ex) {
            if (LogUtils.mIsDebug) {
                LogUtils.e("Player/Player/NativePlayerUtils", "getCpuInfo: exception happened:", ex);
            }
        } finally {
            try {
                if (localBufferedReader != null) 
                	localBufferedReader.close();
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException ioe) {
                if (LogUtils.mIsDebug) {
                    LogUtils.e("Player/Player/NativePlayerUtils", "getCpuInfo: exception happened:", ioe);
                }
            }
        }
        return sb.toString();
    }
    
    
    
    public static
    final class NamedThreadFactory 
    implements ThreadFactory
    {
        private final String namePrefix;
        private final AtomicInteger threadCount = new AtomicInteger();
        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public final Thread newThread(Runnable runnable) 
        {
            // Threads are named prefix-0, prefix-1 and so on. The atomic counter keeps names
            // unique when threads are created concurrently.
            return new Thread(runnable, namePrefix + '-' + threadCount.getAndIncrement()) 
            {
                @Override
                public final void run() 
                {
                    // Priority is set inside run, so it applies to the new thread itself rather
                    // than to the thread calling newThread.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
                    super.run();
                }
            };
        }
    }

    
    
    /**
     * For example, buildPumaState("x", 1) yields {"puma_state":{"x":1}}.
     */
    public static
    String buildPumaState(String name, Object value)
    {
        JSONObject json1 = new JSONObject();
        json1.put(name, value);

        JSONObject json2 = new JSONObject();
        json2.put("puma_state", json1);

        return json2.toString();
    }
}
