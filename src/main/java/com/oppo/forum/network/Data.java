/*
 * Static state shared across the app: XMLMAP holds each response body by request id, pmap the
 * progress dialog shown for an id, and APP the last body fetched by Comm.doInBackground.
 */
package com.oppo.forum.network;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {

	public static int bofang = 0;

	public static final HashMap<String, String> XMLMAP = new HashMap<String, String>();
	public static List<Bitmap> lt = new ArrayList<Bitmap>();
	public static List<String> ltstr = new ArrayList<String>();
	public static Bitmap croppedImage = null;

	public static String APP = "";

	public static Context context = null;

	public final static Map<String, MyProgressDialog> pmap = new HashMap<String, MyProgressDialog>();

}
