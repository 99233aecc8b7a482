/*
 * Swaps a context's package-level class loader by reflection, reads and writes per-plugin settings
 * with a shared "all" fallback, extracts native libraries from a plugin archive, and supplies
 * string, JSON and version-comparison helpers. switchClassLoader and restoreClassLoader share the
 * two instance fields: the first switch records the loader it finds, and restore writes that
 * recorded loader back, so restore should only follow a switch on the same instance. Every
 * property getter goes through getProperty and substitutes a default when the value is missing or
 * has the wrong type. copySoLibsToHost reads the archive once, counting every lib*.so entry and
 * copying them until the first failed write.
 */
package com.velreren.sdk.plugin.server.helper;

import android.content.Context;
import android.content.ContextWrapper;

import com.velreren.sdk.plugin.util.FileUtils;
import com.velreren.sdk.plugin.util.PluginLog;
import com.velreren.sdk.plugin.util.ReflectField;
import com.velreren.sdk.plugin.util.ReflectMethod;
import com.velreren.sdk.plugin.server.IUpgradeCallable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginUtils {
    /**
     * Delegate most recently installed; each switch replaces it with a new one.
     */
    private ClassLoaderDelegate delegateLoader;
    /**
     * Set on the first successful read only, so later switches keep the loader that was there
     * before any switch.
     */
    private ClassLoader originalLoader;

    /**
     * Failures are logged only when debug is on and are otherwise swallowed, so callers get no
     * signal that the swap did not happen.
     */
    public final void switchClassLoader(Context context, ClassLoader classLoader) {
        if (PluginLog.debugEnabled) {
            PluginLog.debug("ContextClassLoaderSwitcher", "ClassLoaderSwitcher doSwitch(" + context + ", " + classLoader + ")");
        }
        try {
            ReflectField<ClassLoader> field = findClassLoaderField(context);
            ClassLoader classLoader2 = field.get();
            if (this.originalLoader == null) {
                this.originalLoader = classLoader2;
            }
            // Built from the loader read just now, so a second switch wraps the delegate installed
            // by the first one rather than the recorded original.
            this.delegateLoader = new ClassLoaderDelegate(classLoader2, classLoader);
            field.set(this.delegateLoader);
        } catch (Throwable e) {
            if (PluginLog.debugEnabled) {
                PluginLog.error("ContextClassLoaderSwitcher", "doSwitch() fail!", e);
            }
        }
    }

    /**
     * Neither field is cleared here, so a later switch still treats the first recorded loader as
     * the restore target.
     */
    public final void restoreClassLoader(Context context) {
        if (PluginLog.debugEnabled) {
            PluginLog.debug("ContextClassLoaderSwitcher", "ClassLoaderSwitcher reset(" + context + ", " + this.originalLoader + ")");
        }
        try {
            findClassLoaderField(context).set(this.originalLoader);
        } catch (Throwable e) {
            if (PluginLog.debugEnabled) {
                PluginLog.error("ContextClassLoaderSwitcher", "reset() fail!", e);
            }
        }
    }

    // Reaches the mClassLoader field of the package info behind the given context.
    private static ReflectField<ClassLoader> findClassLoaderField(Context context) throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        Object base = context;
        // Only one level of wrapping is removed; the package info is read from the wrapped base
        // context.
        if (context instanceof ContextWrapper) {
            base = new ReflectField<>(context, "mBase").get();
        }
        Object obj = new ReflectField<>(base, "mPackageInfo").get();
        // The return value is discarded; the method is invoked on the package info before the
        // field handle is returned.
        new ReflectMethod(obj, "getClassLoader").invoke();
        return new ReflectField<>(obj, "mClassLoader");
    }

    /**
     * Stored under the plugin id; storing under "all" supplies the value for every plugin that has
     * none of its own.
     */
    public static void setProviderUpgrade2(PluginFileInfoHolder pluginFileInfoHolder, String str, boolean z) {
        if (PluginLog.debugEnabled) {
            PluginLog.info("PluginPropertyConfig", "setProviderUpgrade() pluginId=" + str + ", providerUpgrade=" + z);
        }
        pluginFileInfoHolder.putPluginExtra(str, "provider_upgrade", Boolean.valueOf(z));
    }

    public static boolean isProviderUpgrade(PluginFileInfoHolder pluginFileInfoHolder, String str) {
        Object obj = getProperty(pluginFileInfoHolder, str, "provider_upgrade");
        // Defaults to true when nothing is stored or the stored value is not a Boolean.
        boolean z = obj instanceof Boolean ? ((Boolean) obj).booleanValue() : true;
        if (PluginLog.debugEnabled) {
            PluginLog.info("PluginPropertyConfig", "providerUpgrade() pluginId=" + str + ", return " + z);
        }
        return z;
    }

    public static void setUpgradeInterval2(PluginFileInfoHolder pluginFileInfoHolder, String str, long j) {
        if (PluginLog.debugEnabled) {
            PluginLog.info("PluginPropertyConfig", "setUpgradeInterval() pluginId=" + str + ", interval=" + j);
        }
        pluginFileInfoHolder.putPluginExtra(str, "upgrade_interval", Long.valueOf(j));
    }

    public static long getUpgradeInterval2(PluginFileInfoHolder pluginFileInfoHolder, String str) {
        Object property = getProperty(pluginFileInfoHolder, str, "upgrade_interval");
        // Falls back to 86400000 when no Long is stored, so an Integer stored under this key is
        // ignored.
        long longValue = (property == null || !(property instanceof Long)) ? 86400000 : ((Long) property).longValue();
        if (PluginLog.debugEnabled) {
            PluginLog.info("PluginPropertyConfig", "getUpgradeInterval() pluginId=" + str + ", return " + longValue);
        }
        return longValue;
    }

    public static void setUpgradeCallable2(PluginFileInfoHolder pluginFileInfoHolder, String str, IUpgradeCallable iUpgradeCallable) {
        if (PluginLog.debugEnabled) {
            PluginLog.info("PluginPropertyConfig", "setUpgradeCallable() pluginId=" + str + ", callable=" + iUpgradeCallable);
        }
        pluginFileInfoHolder.putPluginExtra(str, "upgrade_runnable", iUpgradeCallable);
    }

    public static IUpgradeCallable getUpgradeCallable2(PluginFileInfoHolder pluginFileInfoHolder, String str) {
        Object property = getProperty(pluginFileInfoHolder, str, "upgrade_runnable");
        // Null when absent or when the stored object does not implement IUpgradeCallable.
        IUpgradeCallable iUpgradeCallable = (property == null || !(property instanceof IUpgradeCallable)) ? null : (IUpgradeCallable) property;
        if (PluginLog.debugEnabled) {
            PluginLog.info("PluginPropertyConfig", "getUpgradeCallable() pluginId=" + str + ", return " + iUpgradeCallable);
        }
        return iUpgradeCallable;
    }

    // Looks the key up for the plugin first, then falls back to the "all" entry.
    private static Object getProperty(PluginFileInfoHolder pluginFileInfoHolder, String str, String str2) {
        Object value = null;
        Map pluginExtras = pluginFileInfoHolder.getPluginExtras();
        // A plugin entry that exists but lacks this key still falls back; e.g. plugin "p1" with no
        // interval and "all" holding 1000 yields 1000.
        String str3 = hasProperty(pluginExtras, str, str2) ? str : hasProperty(pluginExtras, "all", str2) ? "all" : null;
        if (str3 != null) {
            // The cast assumes the holder's map values are PluginExtras; hasProperty already
            // guarantees the entry exists.
            value = ((PluginExtras) pluginExtras.get(str3)).getValue(str2);
        }
        return value;
    }

    private static boolean hasProperty(Map<String, PluginExtras> map, String str, String str2) {
        // A holder without extras makes every lookup miss, so each getter returns its default.
        if (map == null || !map.containsKey(str)) {
            return false;
        }
        return map.get(str).hasKey(str2);
    }

    /**
     * Returns false without touching the info when it is null or its file is missing; an archive
     * with no native libraries returns true with containSo false.
     */
    public static boolean copySoLibsToHost(Context context, PluginFileInfo pluginFileInfo) {
        if (PluginLog.soLibDebugEnabled) {
            PluginLog.info("SoLibHelper", "copySoLibToHost(context=" + context + ", info=" + pluginFileInfo + ")");
        }
        if (pluginFileInfo == null || !FileUtils.exists(pluginFileInfo.getPluginPath())) {
            return false;
        }
        boolean z = false;
        boolean z2 = true;
        int i = 0;
        String pluginPath = pluginFileInfo.getPluginPath();
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(pluginPath));
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            while (nextEntry != null) {
                if (PluginLog.soLibDebugEnabled) {
                    PluginLog.info("SoLibHelper", "copySoLibToHost scan(entry=" + nextEntry.getName() + ", isDirectory=" + nextEntry.isDirectory() + ")");
                }
                // Directory entries are skipped without being counted.
                if (nextEntry.isDirectory()) {
                    nextEntry = zipInputStream.getNextEntry();
                } else {
                    String name = nextEntry.getName();
                    // Keeps only the last path segment, so an entry under nested folders is
                    // written directly into the lib folder under its bare file name.
                    if (name.contains(File.separator)) {
                        name = name.substring(name.lastIndexOf(File.separator) + 1);
                    }
                    if (PluginLog.soLibDebugEnabled) {
                        PluginLog.info("SoLibHelper", "copySoLibToHost scan(soName=" + name + ")");
                    }
                    if (isSoLibName(name)) {
                        z = true;
                        i++;
                        // After the first failure copying stops, but scanning continues so
                        // containSo and the count still cover the whole archive.
                        if (z2) {
                            String str = pluginFileInfo.getLibFolder() + File.separator + name;
                            boolean writeEntryToFile = FileUtils.writeEntryToFile(zipInputStream, str);
                            // A zero-length output counts as failure even when the write itself
                            // reported success.
                            if (!writeEntryToFile || new File(str).length() <= 0) {
                                z2 = false;
                            }
                            if (PluginLog.soLibDebugEnabled) {
                                PluginLog.info("SoLibHelper", "copySoLibToHost copy(" + name + ") " + z2);
                            }
                        }
                    }
                    nextEntry = zipInputStream.getNextEntry();
                }
            }
        } catch (Throwable th) {
            PluginLog.error("SoLibHelper", "unzipLibs() fail!", th);
            z2 = false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    PluginLog.error("SoLibHelper", "close() fail!", e);
                }
            }
        }
        if (PluginLog.soLibDebugEnabled) {
            PluginLog.info("SoLibHelper", "copySoLibToHost (containSo=" + z + ")");
        }
        // The info is updated whether or not the copy succeeded.
        pluginFileInfo.setContainSo(z);
        pluginFileInfo.setSoFileCount(i);
        if (PluginLog.soLibDebugEnabled) {
            PluginLog.info("SoLibHelper", "unzipLibs() return " + z2);
        }
        return z2;
    }

    public static boolean isSoLibName(String str) {
        // Needs both the "lib" prefix and ".so" suffix: "libfoo.so" passes, "foo.so" and
        // "libfoo.so.1" do not.
        return (!isBlank(str) && str.endsWith(".so") && str.startsWith("lib")) ? true : false;
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank.
        return str == null || str.trim().length() <= 0;
    }

    /**
     * Any two blank values (null, "", "  ") are equal; otherwise the match is exact, so " a"
     * differs from "a".
     */
    public static boolean isSameString(String str, String str2) {
        if (isBlank(str)) {
            return isBlank(str2);
        }
        return str.equals(str2);
    }

    public static int getJsonInt(JSONObject jSONObject, String str) {
        // A null object and a missing or non-numeric key both give 0.
        return jSONObject != null ? jSONObject.optInt(str, 0) : 0;
    }

    public static String getJsonString(JSONObject jSONObject, String str, String str2) {
        return jSONObject != null ? jSONObject.optString(str, str2) : str2;
    }

    public static boolean getJsonBoolean(JSONObject jSONObject, String str, boolean z) {
        return jSONObject != null ? jSONObject.optBoolean(str, z) : z;
    }

    /**
     * A null object makes this a no-op, and a JSONException is printed and swallowed; the string
     * and boolean variants below behave the same way.
     */
    public static void putJsonInt(JSONObject jSONObject, String str, int i) {
        if (jSONObject != null) {
            try {
                jSONObject.put(str, i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void putJsonString(JSONObject jSONObject, String str, String str2) {
        if (jSONObject != null) {
            try {
                jSONObject.put(str, str2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void putJsonBoolean(JSONObject jSONObject, String str, boolean z) {
        if (jSONObject != null) {
            try {
                jSONObject.put(str, z);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Returns -1 if the first version is newer, 1 if the second is newer, 0 if equal.
    public static int compareVersions(String str, String str2) {
        // Two blank versions compare equal before any splitting.
        if (isSameString(str, str2)) {
            return 0;
        }
        // A blank version counts as older than any non-blank one.
        if (isBlank(str2)) {
            return -1;
        }
        if (isBlank(str)) {
            return 1;
        }
        String[] split = str.split("\\.");
        String[] split2 = str2.split("\\.");
        if (split == split2) {
            return 0;
        }
        if (split2 == null) {
            return -1;
        }
        if (split == null) {
            return 1;
        }
        // Shared parts are compared left to right, so "1.10" is newer than "1.9" because 10
        // beats 9.
        for (int i2 = 0; i2 < Math.min(split.length, split2.length); i2++) {
            // Unparseable parts become -1, so "1.a" is older than "1.0" and "1.a" equals "1.b",
            // because both sides read -1 and the lengths match.
            int parseVersionPart = parseVersionPart(split[i2]);
            int parseVersionPart2 = parseVersionPart(split2[i2]);
            if (parseVersionPart > parseVersionPart2) {
                return -1;
            }
            if (parseVersionPart < parseVersionPart2) {
                return 1;
            }
        }
        // When all shared parts are equal, the version with more parts wins, so "1.0.1" is newer
        // than "1.0".
        if (split.length > split2.length) {
            return -1;
        }
        if (split.length < split2.length) {
            return 1;
        }
        return 0;
    }

    /**
     * Integer.valueOf accepts a sign, so "-2" parses to -2, which ranks below an unparseable part;
     * a value too large for int, such as "99999999999", also yields -1.
     */
    private static int parseVersionPart(String str) {
        if (isBlank(str)) {
            return -1;
        }
        try {
            return Integer.valueOf(str).intValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
