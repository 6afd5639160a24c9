/*
 * Maps the active connection that ConnectivityManager reports onto the four TYPE_* constants, so
 * callers compare small ints instead of platform network types.
 */
package com.norvedor.oppostudy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public class Network {
	/** no connection */
	public static final int TYPE_NONE = 1;
	/** mobile data */
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_WIFI = 3;
	/** connected some other way (ethernet, bluetooth...) */
	public static final int TYPE_OTHER = 4;

	/**
	 * The kind of the active connection: TYPE_NONE, TYPE_MOBILE, TYPE_WIFI or TYPE_OTHER.
	 */
	public static int getConnectedType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no connection, the same as a missing or not yet
		// connected network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		// All mobile sub-types (MMS, SUPL, DUN, HIPRI) count as mobile data, and any other type,
		// such as ethernet, falls to TYPE_OTHER.
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return TYPE_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
			return TYPE_MOBILE;
		default:
			return TYPE_OTHER;
		}
	}
}
