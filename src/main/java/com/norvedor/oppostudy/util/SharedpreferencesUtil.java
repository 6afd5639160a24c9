package com.norvedor.oppostudy.util;

import android.content.Context;

/**
 * Writes to the same store that com.lxh.util.utils.SharedpreferencesUtil reads: one value under a
 * key in a named SharedPreferences file.
 */
public class SharedpreferencesUtil {

	public static void write(Context context, String fileName, String key, String value) {
		com.lxh.util.utils.SharedpreferencesUtil.write(context, fileName, key, value);
	}
}
