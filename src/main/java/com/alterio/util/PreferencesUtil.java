/*
 * Every call opens the preferences through the application context of AutoUpdate.activity. Only
 * get() copes with a missing activity, returning ""; the other getters and all savers require
 * AutoUpdate.activity to be set.
 */
package com.alterio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterio.autoupdate.AutoUpdate;

/**
 * The shell's saved values (resPath, scaz, isStorageEnough, unzipSize), in the preferences file
 * "alterio" of the running game activity.
 */
public class PreferencesUtil {

	public static final String NAME = "alterio";

	private static SharedPreferences prefs() {
		return AutoUpdate.activity == null ? null
				: AutoUpdate.activity.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String get(String key) {
		SharedPreferences p = prefs();
		return p == null ? "" : p.getString(key, "");
	}

	public static void save(String key, String value) {
		// commit() writes synchronously and blocks until the value is on disk.
		prefs().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		// Missing keys read as false here and as 0 in getLong().
		return prefs().getBoolean(key, false);
	}

	public static void saveBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static long getLong(String key) {
		return prefs().getLong(key, 0);
	}

	public static void saveLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}
}
