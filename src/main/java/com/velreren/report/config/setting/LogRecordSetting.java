package com.velreren.report.config.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velreren.report.helper.LogRecordHelper;
import com.velreren.report.helper.PreferenceStore;

/**
 * Holds all size, timeout and line-period settings; sizes are stored in bytes, while the setters
 * take megabytes or kilobytes and shift them into bytes.
 */
public class LogRecordSetting {
	public static PreferenceStore preference = null;
	private static LogRecordSetting instance = new LogRecordSetting();
	
	public static LogRecordSetting getInstance() {
		return instance;
	}

	/**
	 * get Log Line Period set by user<br>
	 */

	public static int getLogLinePeriod(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The value is stored as a string, so a non-numeric entry falls back to 30 instead of
        // throwing.
        String linePeriod = sp.getString("log_line_period", "30");
        try {
        	return Integer.parseInt(linePeriod);
        } catch (NumberFormatException e) {
        	return Integer.parseInt("30");
        }
	}

	/**
	 * get File Max Size set by user（unit：byte）<br>
	 */
	public static long getEachRecordFileMaxSize(Context context) {
		// Read before every rotation check in FileHelper.appendToLogFile; default is 10 MB
		// (10485760 bytes).
		preference = getPreference(context);
		return preference.getLong("each_record_file_maxsize", 10 * 1024 * 1024);
	}							

	/**
	 * set File Max Size to user（unit：M）<br>
	 */
	public void setEachRecordFileMaxSize(Context context, long newRecordFileMaxSize) {
		preference = getPreference(context);
		// Converts megabytes to bytes: two shifts of 10 multiply by 1048576, so 5 becomes 5242880.
		// Very large inputs overflow the long silently.
		preference.putLong("each_record_file_maxsize", newRecordFileMaxSize << 10 << 10);
	}

	/**
	 * get Record File Max Size set by user（unit：byte）<br>
	 */
	public static long getRecordFileMaxSize(Context context) {
		preference = getPreference(context);
		// Default is 30 MB (31457280 bytes).
		return preference.getLong("record_file_maxsize", 30 * 1024 * 1024);
	}

	/**
	 * set Record File Max Size to user（unit：M）<br>
	 */
	public void setRecordFileMaxSize(Context context,
			long newRecordFileMaxSize) {
		preference = getPreference(context);
		preference.putLong("record_file_maxsize", newRecordFileMaxSize << 10 << 10);
	}

	/**
	 * set upload Record File Max Size to user（unit：k）<br>
	 */
	public void setLogcatUploadRecordMaxSize(Context context,
			long newUploadRecordMaxSize) {
		preference = getPreference(context);
		// Converts kilobytes to bytes: 512 becomes 524288.
		preference.putLong("logcat_upload_record_maxsize", newUploadRecordMaxSize << 10);
	}

	/**
	 * Cache of the last value read; every getter call overwrites it with the stored value.
	 */
	private static long logcatUploadRecordMaxSize = 0;
	/**
	 * get upload Record File Max Size set by user（unit：byte）<br>
	 */
	public static long getLogcatUploadRecordMaxSize(Context context) {
		preference = getPreference(context);
		// Default is 2 MB. When a logcat file rotates, this many trailing bytes are carried into
		// the new file.
		logcatUploadRecordMaxSize = preference.getLong("logcat_upload_record_maxsize", 2 * 1024 * 1024);
		Log.i("LogRecord/LogRecordSetting ", "getUploadLogcatRecordMaxSize = " + logcatUploadRecordMaxSize);
		return logcatUploadRecordMaxSize;
	}

	private static long iqiyiUploadRecordMaxSize = 0;
	/**
	 * get upload Record File Max Size set by user（unit：byte）<br>
	 */
	public static long getIqiyiUploadRecordMaxSize(Context context) {
		preference = getPreference(context);
		// Default is 1 MB, the tail carried over when a type-2 file rotates.
		iqiyiUploadRecordMaxSize = preference.getLong("iqiyi_upload_record_maxsize", 1024 * 1024);
		Log.i("LogRecord/LogRecordSetting ", "getUploadRecordIQIYIMaxSize = " + iqiyiUploadRecordMaxSize);
		return iqiyiUploadRecordMaxSize;
	}

	/**
	 * set upload Record File Max Size to user（unit：k）<br>
	 */
	public void setIqiyiUploadRecordMaxSize(Context context,
			long newUploadRecordMaxSize) {
		preference = getPreference(context);
		preference.putLong("iqiyi_upload_record_maxsize", newUploadRecordMaxSize << 10);
	}
	/**
	 * set upload trace Record File Max Size to user（unit：k）<br>
	 */
	public void setTraceUploadRecordMaxSize(Context context,
			long newUploadRecordMaxSize) {
		preference = getPreference(context);
		preference.putLong("trace_upload_record_maxsize", newUploadRecordMaxSize << 10);
	}

	/**
	 * get upload trace Record File Max Size set by user（unit：byte）<br>
	 */
	public static long getTraceUploadRecordMaxSize(Context context) {
		preference = getPreference(context);
		// Default is 100 KB (102400 bytes).
		return preference.getLong("trace_upload_record_maxsize", 100 * 1024);
	}
	/**
	 * Lazily caches the shared PreferenceStore; the context is only used on the first call.
	 */
	public static PreferenceStore getPreference(Context context) {
		if (preference == null) {
			preference = PreferenceStore.getInstance(context);
			
		}
		return preference;
	}
	public void setRecordTimeout(long timeout){
		// Depends on LogRecordHelper.init having run; before that the context is null.
		preference = getPreference(LogRecordHelper.getContext());
		preference.putLong("record_timeout", timeout);
	}
	public static long getRecordTimeout(){
		preference = getPreference(LogRecordHelper.getContext());
		// Timeout in milliseconds; default is 30 minutes (1800000).
		return preference.getLong("record_timeout", 30* 60 * 1000);
	}
}
