/*
 * Saves and reads single strings in the default shared preferences.
 */
package com.torredor.memoji.os.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Strings kept in the app's default shared preferences.
 */
public class PreferencesHelper {

	public static void save(Context context, String key, String value) {
		// apply updates memory at once and writes to disk in the background, so an immediate
		// getString sees the value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}
}
