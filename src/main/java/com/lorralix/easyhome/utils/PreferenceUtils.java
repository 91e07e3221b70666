/*
 * Wraps int reads and writes on one store, so a get of a key returns the last value put under it.
 */
package com.lorralix.easyhome.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Ints kept in the app's default SharedPreferences.
 */
public class PreferenceUtils {
	public static int getInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		// apply() updates memory at once and writes to disk in the background, reporting no
		// failure.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}
}
