/*
 * Holds app-wide state in public static fields that any class can read or replace. The maps and
 * lists are created once, when the class loads.
 */
package com.norvedor.oppostudy.practice;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {

	public static int bofang = 0;
	// 存在缓存
	public static final HashMap<String, String> XMLMAP = new HashMap<String, String>();

	// 作业提交图片地址
	public static List<Bitmap> lt = new ArrayList<Bitmap>();
	// 用户选择作业提交的图片集合
	public static List<String> ltstr = new ArrayList<String>();

	// 图片放大时用
	public static Bitmap bit = null;

	// 用到context的
	public static String APP = "";
	public static Context context = null;

	/**
	 * The final reference cannot be reassigned, but entries can be added or removed freely by any
	 * caller.
	 */
	public static final Map<String, MyProgressDialog> pmap = new HashMap<String, MyProgressDialog>();
}
