/*
 * Wraps an Android SharedPreferences file in typed put and get methods: each put goes through one
 * shared editor and commits at once, and each get reads the preferences with a caller-supplied
 * fallback.
 */
package com.velreren.reportold.store;

import android.content.Context;
import android.content.SharedPreferences;

public class LogRecordStore {
	private SharedPreferences prefs = null;
	/**
	 * Created once in the constructor and reused by every put method.
	 */
	private SharedPreferences.Editor editor = null;

	public static LogRecordStore create(Context ctx) {
		// Every store made here opens the same named preferences file.
		return new LogRecordStore(ctx, "LOGRECORD-PRIVATE");
	}

	public LogRecordStore(Context ctx, String pref_name) {
		this(
				ctx,
				ctx.getSharedPreferences(pref_name,
						Context.MODE_MULTI_PROCESS));
	}

	public LogRecordStore(Context ctx, SharedPreferences otherPrefs) {
		prefs = otherPrefs;
		editor = prefs.edit();
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		// commit writes synchronously, so a following get sees this value.
		editor.commit();
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

}
