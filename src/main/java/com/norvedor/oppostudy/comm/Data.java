/*
 * Process-wide static state. Comm stores response bodies by request id in XMLMAP and open progress
 * dialogs by id in pmap, while DOWNLOADFILE maps keys to FileDownloader instances.
 */
package com.norvedor.oppostudy.comm;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvedor.oppostudy.download.FileDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {
	public static int bofang=0;
	public static final HashMap<String, String> XMLMAP = new HashMap<String, String>();
	public static List<Bitmap> lt = new ArrayList<Bitmap>();
	public static List<String> ltstr = new ArrayList<String>();
	public static Bitmap croppedImage = null;
	/**
	 * Last body read by Comm's AsyncTask path.
	 */
	public static String APP = "";
	public static Context context = null;
	public static final HashMap<String, FileDownloader> DOWNLOADFILE = new HashMap<String, FileDownloader>();
	public static final Map<String, MyProgressDialog> pmap = 
			new HashMap<String, MyProgressDialog>(); 
	

}
