package com.norvedor.oppostudy.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的计算与清除: the app's cache folders (internal and, when mounted, external) and its
 * databases.
 */
public class DataCleanManager {

	/**
	 * Bytes in the cache folders. The ACache folder is left out: callers add ACache's own size.
	 */
	public static long getTotalCacheSize(Context context) {
		File cacheDir = context.getCacheDir();
		long size = getFolderSize(cacheDir) - getFolderSize(new File(cacheDir, ACache.DIR_NAME));
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return size;
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	public static void cleanDatabaseByName(Context context, String dbName) {
		context.deleteDatabase(dbName);
	}

	/**
	 * Formats a byte count: under 1K gives "0K", then KB, MB, GB and TB with two decimals.
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return scale(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return scale(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return scale(gigaByte) + "GB";
		}
		return scale(teraBytes) + "TB";
	}

	private static String scale(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * Deletes what the folder holds; the folder itself stays.
	 */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteDir(child);
			}
			child.delete();
		}
	}

	private static long getFolderSize(File dir) {
		long size = 0;
		if (dir == null) {
			return 0;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return 0;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				size += getFolderSize(child);
			} else {
				size += child.length();
			}
		}
		return size;
	}
}
