// Stand-in for the com.lxh.util library (not served by any registry): one value under a key in
// a named SharedPreferences file.
package com.lxh.util.utils;

import android.content.Context;

public class SharedpreferencesUtil {

	public static void write(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, boolean value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/** The string stored, or "" when there is none. */
	public static String readString(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
	}

	/** The boolean stored, or false when there is none. */
	public static boolean readBoolean(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
	}
}
