/*
 * Records one plugin file: its id, version, entry class, file path and native library folder,
 * along with its load-health state. Collections of these records are saved as a JSON array and
 * read back. parseMapFromJson turns a stored array into a map keyed by plugin id, where each value
 * lists every record with that id. mapToJson flattens such a map back into one array through
 * toJson2, and its output is the input parseMapFromJson expects. checkFileComplete and deleteFiles
 * work on the disk paths a record holds, and setLastLoadSuccess(false) deletes those files at
 * once.
 */
package com.velreren.sdk.plugin.server.helper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.sdk.plugin.util.FileUtils;
import com.velreren.sdk.plugin.util.PluginLog;

public final class PluginFileInfo {
  //Plugin id
  private String pluginId;
  //Plugin name
  private String pluginName;
  //Version name or code, should be string or number
  //We will use it to sort
  private String versionName;
  //entry class name to instantiate the plugin
  private String className;

  //Whether contains so, default is false
  private boolean containSo;
  //the full file path
  private String pluginPath;
  //the library directory of the plugin, derived from the file path
  private String libFolder;
  /**
   * Number of native libraries expected in libFolder; checkFileComplete compares the files it
   * counts there against this value.
   */
  private int soFileCount;
  /**
   * Failed-load count, saved as load_error_count so it carries across a save and reload;
   * isErrorLimitReached turns true once it reaches 3.
   */
  private int errorCount = 0;
  private boolean lastLoadSuccess = true;

  /**
   * libFolder is derived by cutting the path at its last dot and adding "-libs", so
   * "/data/p/a.apk" gives "/data/p/a-libs".
   */
  public PluginFileInfo(String id, String name, String versionName, String className, String filePath) {
    this.pluginId = id;
    this.pluginName = name;
    this.versionName = versionName;
    this.className = className;
    this.pluginPath = filePath;

    int idDot = filePath.lastIndexOf(".");
    // A path with no dot, or whose only dot is at index 0, leaves libFolder null.
    if (idDot > 0) {
      String innerName = filePath.substring(0, idDot);
      this.libFolder = innerName + "-libs";
    }

    if (PluginLog.isDebug) {
      PluginLog.debug("PluginFileInfo", "PluginFileInfo() mLibFolder=" + libFolder);
    }
  }

  /**
   * Rebuilds a record from one element written by toJson2, so the keys read here must stay
   * identical to the keys written there.
   */
  private PluginFileInfo(JSONObject json) {
    if (PluginLog.isDebug) {
      PluginLog.debug("PluginFileInfo", "PluginFileInfo()=" + json.toString());
    }

    this.pluginId = PluginUtils.getJsonString(json, "plugin_id", "");
    this.pluginName = PluginUtils.getJsonString(json, "plugin_name", "");
    this.versionName = PluginUtils.getJsonString(json, "plugin_versionname", "");
    this.className = PluginUtils.getJsonString(json, "plugin_class_name", "");
    this.pluginPath = PluginUtils.getJsonString(json, "plugin_path", "");
    this.libFolder = PluginUtils.getJsonString(json, "plugin_lib_folder", "");
    this.containSo = PluginUtils.getJsonBoolean(json, "contain_so", false);
    this.soFileCount = PluginUtils.getJsonInt(json, "so_count");
    this.errorCount = PluginUtils.getJsonInt(json, "load_error_count");
    this.lastLoadSuccess = PluginUtils.getJsonBoolean(json, "load_success", true);

    if (PluginLog.isVerbose) {
      PluginLog.debug("PluginFileInfo", "PluginFileInfo() return=" + toString());
    }
  }

  public String getPluginId() {
    return pluginId;
  }

  public String getVersionName() {
    return versionName;
  }

  public String getClassName() {
    return className;
  }

  /**
   * get the file path of the plugin
   *
   * @return the plugin file path
   */
  public String getPluginPath() {
    return pluginPath;
  }

  /**
   * get the lib directory of the plugin
   *
   * @return the lib directory
   */
  public String getLibFolder() {
    return libFolder;
  }

  public void setContainSo(boolean conainSo) {
    this.containSo = conainSo;
  }

  public void setSoFileCount(int soFileCount) {
    this.soFileCount = soFileCount;
  }

  /**
   * Three or more recorded load errors count as the limit.
   */
  public boolean isErrorLimitReached() {
    return errorCount >= 3;
  }

  public void incrementErrorCount() {
    errorCount++;
  }

  /**
   * A failed load deletes the plugin file and its library folder right away; the record keeps its
   * fields, so its paths then point at nothing.
   */
  public void setLastLoadSuccess(boolean success) {
    this.lastLoadSuccess = success;

    if (!lastLoadSuccess) {
      deleteFiles();
    }
  }

  public boolean isLastLoadSuccess() {
    return lastLoadSuccess;
  }

  /**
   * Simple file complete check.
   *
   * @return true if the file's complete
   */
  public boolean checkFileComplete() {
    // The result is true only when the plugin file exists and, if containSo is set, the count of
    // matching library files equals soFileCount; with 2 expected and 1 found, the result is false.
    boolean complete = false;
    if (FileUtils.exists(pluginPath)) {
      if (containSo) {
        complete = FileUtils.countFiles(libFolder, fileFilter) == soFileCount;
      } else {
        complete = true;
      }
    }

    if (PluginLog.isVerbose) {
      PluginLog.debug("PluginFileInfo", "checkFileComplete(return=" + complete + ")");
    }
    return complete;
  }

  /**
   * Counts only existing regular files whose name passes isSoLibName and whose length is above
   * zero, so an empty library file does not count toward soFileCount.
   */
  private final FileFilter fileFilter = new FileFilter() {
    @Override
    public boolean accept(File pathname) {
      if (pathname != null && pathname.exists() && (pathname.isFile()) &&
          PluginUtils.isSoLibName(pathname.getName()) && (pathname.length() > 0)) {
        return true;
      }
      return false;
    }
  };

  /**
   * Removes the library folder first and then the plugin file.
   */
  public void deleteFiles() {
    FileUtils.delete(libFolder);
    FileUtils.delete(pluginPath);
  }

  /**
   * Writes every field under the keys that the JSON constructor reads back.
   */
  private JSONObject toJson2() {
    final JSONObject json = new JSONObject();

    PluginUtils.putJsonString(json, "plugin_id", pluginId);
    PluginUtils.putJsonString(json, "plugin_name", pluginName);
    PluginUtils.putJsonString(json, "plugin_versionname", versionName);
    PluginUtils.putJsonString(json, "plugin_class_name", className);
    PluginUtils.putJsonString(json, "plugin_path", pluginPath);
    PluginUtils.putJsonString(json, "plugin_lib_folder", libFolder);
    PluginUtils.putJsonBoolean(json, "contain_so", containSo);
    PluginUtils.putJsonInt(json, "so_count", soFileCount);
    PluginUtils.putJsonInt(json, "load_error_count", errorCount);
    PluginUtils.putJsonBoolean(json, "load_success", lastLoadSuccess);

    if (PluginLog.isVerbose) {
      PluginLog.debug("PluginFileInfo", "toJson()=" + json);
    }
    return json;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("PluginFileInfo(");
    sb.append("id=").append(pluginId);
    sb.append(", name=").append(pluginName);
    sb.append(", versionName=").append(versionName);
    sb.append(", className=").append(className);
    sb.append(", path=").append(pluginPath);
    sb.append(", libFolder=").append(libFolder);
    sb.append(", containSo=").append(containSo);
    sb.append(", soFileCount=").append(soFileCount);
    sb.append(", errorCount=").append(errorCount);
    sb.append(", lastLoadSuccess=").append(lastLoadSuccess);
    sb.append(")");
    return sb.toString();
  }

  @Override
  public boolean equals(Object o) {
    // Only id and version decide equality, so two records at different paths with the same id and
    // version are equal.
    boolean eq = false;
    if (o != null && (o instanceof PluginFileInfo)) {
      PluginFileInfo another = (PluginFileInfo) o;
      eq = PluginUtils.isSameString(this.pluginId, another.pluginId) &&
          PluginUtils.isSameString(this.versionName, another.versionName);
    }
    return eq;
  }

  /**
   * Orders plugin infos by version name, nulls last
   **/
  public static Comparator<PluginFileInfo> versionComparator = new Comparator() {
    @Override
    public int compare(Object lhs, Object rhs) {
      PluginFileInfo lhsInfo = (PluginFileInfo) lhs;
      PluginFileInfo rhsInfo = (PluginFileInfo) rhs;
      //if lhs = rhs = null, should return 0
      if (lhsInfo == rhsInfo) {
        return 0;
      } else if (rhsInfo == null) {
        return -1;
      } else if (lhsInfo == null) {
        return 1;
      }

      String version1 = lhsInfo.getVersionName();
      String version2 = rhsInfo.getVersionName();

      // The sign of the result comes straight from compareVersions on the two version names.
      return PluginUtils.compareVersions(version1, version2);
    }
  };

  public static Map<String, List<PluginFileInfo>> parseMapFromJson(String json) {
    if (PluginLog.isDebug) {
      PluginLog.debug("PluginFileInfo", "getMapFromJson() json=" + json);
    }

    Map<String, List<PluginFileInfo>> fileInfoMap = new HashMap<String, List<PluginFileInfo>>();

    // Blank input gives an empty map, not null.
    if (PluginUtils.isBlank(json)) {
      return fileInfoMap;
    }

    // A JSONException partway through stops the loop but keeps what was already parsed; if element
    // 3 is not an object, the first two records stay in the map.
    try {
      JSONArray array = new JSONArray(json);
      int length = array.length();
      String pluginId = null;
      List<PluginFileInfo> list = null;

      for (int i = 0; i < length; i++) {
        JSONObject object = array.getJSONObject(i);
        PluginFileInfo pluginFileInfo = new PluginFileInfo(object);
        pluginId = pluginFileInfo.pluginId;
        list = fileInfoMap.get(pluginId);
        // The list is created the first time an id appears, and later records with that id are
        // appended in array order.
        if (list == null) {
          list = new ArrayList<PluginFileInfo>();
        }
        list.add(pluginFileInfo);

        if (PluginLog.isDebug) {
          PluginLog.debug("PluginFileInfo", "getMapFromJson[" + pluginId + "], size=" + list.size() + ", after add " +
              pluginFileInfo.toString());
        }

        // Putting the same list back under its id on every pass leaves existing entries unchanged.
        fileInfoMap.put(pluginId, list);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (PluginLog.isDebug) {
      PluginLog.debug("PluginFileInfo", "getMapFromJson() return map size=" + fileInfoMap.size());
    }
    return fileInfoMap;
  }

  /**
   * A null map returns null, while an empty map returns "[]".
   */
  public static String mapToJson(Map<String, List<PluginFileInfo>> fileInfoMap) {
    if (PluginLog.isDebug) {
      PluginLog.debug("PluginFileInfo", "getJsonFromMap() " + fileInfoMap);
    }

    String json = null;
    if (fileInfoMap != null) {
      Set<String> keySet = fileInfoMap.keySet();
      Iterator<String> iterator = keySet.iterator();
      final JSONArray array = new JSONArray();
      String key = null;
      List<PluginFileInfo> fileInfoList = null;

      // Records of one id stay next to each other in the array, but the order of the ids follows
      // the map's key iteration.
      while (iterator.hasNext()) {
        key = iterator.next();
        fileInfoList = fileInfoMap.get(key);
        // An id mapped to a null list adds nothing to the array.
        if (fileInfoList != null) {
          for (PluginFileInfo pluginFileInfo : fileInfoList) {
            array.put(pluginFileInfo.toJson2());
          }
        }
      }

      json = array.toString();
    }

    if (PluginLog.isDebug) {
      PluginLog.debug("PluginFileInfo", "getJsonFromMap() return=" + json);
    }

    return json;
  }

  /**
   * Holds a plugin id and version
   **/
  final static class FileNameHolder {
    public String id;
    public String version;

    /**
     * Pairs a plugin id with a version string and keeps no other state.
     */
    public FileNameHolder(String id, String version) {
      this.id = id;
      this.version = version;
    }

    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append("FileNameHolder(");
      sb.append("id=").append(id);
      sb.append(", name=").append((String) null);
      sb.append(", version=").append(version);
      sb.append(")");
      return sb.toString();
    }
  }
}
