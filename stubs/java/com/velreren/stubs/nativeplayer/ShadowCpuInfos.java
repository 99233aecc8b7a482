package com.velreren.stubs.nativeplayer;

import com.iqiyi.player.nativemediaplayer.CpuInfos;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the native CPU probe of the player core library (not to be had here) behind CpuInfos: a Robolectric
 * shadow of the natives its callers reach (count, frequency, RAM), read from this machine: the processor count, the
 * top frequency in kHz (cpufreq) and the RAM in kB (/proc/meminfo); 0 where a file lacks them. The CPU feature natives
 * keep Robolectric's default (0, false).
 */
@Implements(CpuInfos.class)
public class ShadowCpuInfos {

    @Implementation
    protected static int native_GetCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    @Implementation
    protected static float native_GetCpuFreq() {
        String khz = read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").trim();
        return khz.isEmpty() ? 0 : Float.parseFloat(khz);
    }

    @Implementation
    protected static int native_GetRamSize() {
        for (String line : read("/proc/meminfo").split("\n")) {
            if (line.startsWith("MemTotal:")) {
                return Integer.parseInt(line.replaceAll("\\D", ""));
            }
        }
        return 0;
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            return "";
        }
    }
}
