/*
 * Stores strings in one private SharedPreferences file named by the static prefsName.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
	/**
	 * It is read on every call, so set it before the first get or put; changing it switches to
	 * another file.
	 */
	public static String prefsName;

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
}
