/*
 * Wraps android.util.Log so that the info, warn, error and debug calls all go silent when islog is
 * false.
 */
package com.norvedor.oppostudy.app;

import android.util.Log;

public class MyLog {
	
	public static boolean islog = true;
	public static  void i(String tag,String msg)
	{
		if (islog) 
			Log.i(tag, msg);
	}
	
	
	public static void w(String tag,String msg)
	{
		if (islog) 
			Log.w(tag, msg);
	}
	
	public static void e(String tag,String msg)
	{
		if (islog) 
			Log.e(tag, msg);
	}
	public static void d(String tag,String msg)
	{
		if (islog) 
			Log.d(tag, msg);
	}
	

}
