package com.oppo.forum.util;

import android.content.Context;

import com.lxh.util.download.LXH_DownloadManager;

import java.io.File;

/**
 * json格式的缓存
 */
public class TextCacheUtil {
	/**
	 * Resolves to FILE_ROOT followed by cache_text and a separator, so file names can be appended
	 * directly.
	 */
	private static String downPathRootDir = LXH_DownloadManager.FILE_ROOT
			+ "cache_text" + File.separator;

	public static void saveCache(Context context, String url, String json) {

	}

	public static String readCache(Context context, String url) {
		return null;
	}

}
