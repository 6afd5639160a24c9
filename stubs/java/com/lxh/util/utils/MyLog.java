// Stand-in for the com.lxh.util library (not served by any registry): logging, handed on to
// android.util.Log.
package com.lxh.util.utils;

import android.util.Log;

public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
