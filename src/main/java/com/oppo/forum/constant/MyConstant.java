/*
 * Shared app-wide values held in static fields: the base address that download code puts in front
 * of attachment paths, a database file name, and mutable static collections that any class can
 * read or change.
 */
package com.oppo.forum.constant;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 存储接口
 */
public class MyConstant {
	/**
	 * MyDownloadMessage.DownLoading prepends this to an attachment's relative address before the
	 * database lookup and the download.
	 */
	public static final String URL = "http://www.shop.example/";
	public static final String UpdateAPPURL = "";
	
	public static final String fid = "389";
	
	public static boolean isapp = false;
	
	/**
	 * Static and mutable, so the contents stay for the whole process until some code clears them.
	 */
	public static ArrayList<Bitmap> chooseBitmap = new ArrayList<Bitmap>();
	public static ArrayList<String> chooseBtString = new ArrayList<String>();
	
	public static Map<String, File> fileMap = new HashMap<String, File>();
	public static final String USERINIT = "userinit";
	public static final String LOADING = "LOADING";
	
	public static final String DBname = "oppoforum.db";
	
}
