/*
 * Wraps the default SharedPreferences in one lazily created instance that callers share. Every put
 * commits at once through a single editor made in the constructor, and every get reads
 * SharedPreferences directly.
 */
package com.velreren.report.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The singleton of this class is used for storage of the preference values
 * 
 * 
 */
public class PreferenceStore {

	private SharedPreferences sharedPreferences = null;

	private SharedPreferences.Editor sharedPreferencesEditor = null;

	private static PreferenceStore instance;

	public static PreferenceStore getInstance(Context context) {
		// The first caller's context picks the preferences; contexts passed later are ignored.
		if (instance == null) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}

	private PreferenceStore(Context context) {
		this(context, PreferenceManager.getDefaultSharedPreferences(context));
	}

	/**
	 * Lets a caller supply its own SharedPreferences; such an instance is separate from the one
	 * getInstance returns.
	 */
	public PreferenceStore(Context context, SharedPreferences sharedPreference) {
		sharedPreferences = sharedPreference;
		sharedPreferencesEditor = sharedPreferences.edit();
	}

	public void putBoolean(String key, boolean value) {
		sharedPreferencesEditor.putBoolean(key, value);
		// commit writes synchronously, so each put blocks until the value is stored; its boolean
		// result is ignored.
		sharedPreferencesEditor.commit();
	}

	public void putInt(String key, int value) {
		sharedPreferencesEditor.putInt(key, value);
		sharedPreferencesEditor.commit();
	}

	public void putLong(String key, long value) {
		sharedPreferencesEditor.putLong(key, value);
		sharedPreferencesEditor.commit();
	}

	public void putString(String key, String value) {
		sharedPreferencesEditor.putString(key, value);
		sharedPreferencesEditor.commit();
	}

	/**
	 * @return the boolean
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	/**
	 * @return the int
	 */
	public int getInt(String key, int defValue) {
		return sharedPreferences.getInt(key, defValue);
	}

	/**
	 * @return the long
	 */
	public long getLong(String key, long defValue) {
		return sharedPreferences.getLong(key, defValue);
	}

	/**
	 * @return the string
	 */
	public String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}
}
