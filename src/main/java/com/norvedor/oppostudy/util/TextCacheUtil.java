/*
 * Stores and reads text in GameURL.mCache under a key made by passing the first element of
 * GameURL.UserLog(context) joined with url to AbMd5.MD5, so each pair of that value and URL gets
 * its own entry. saveCache skips empty text; readCache removes the key when it finds no text and
 * then returns that null or empty value; both methods print and swallow any exception.
 */
package com.norvedor.oppostudy.util;

import android.content.Context;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.download.FileDownloader;

import java.io.File;

public class TextCacheUtil {
	/**
	 * 本地缓存文件根目录
	 */
	private static String downPathRootDir = FileDownloader.mWorkDir + "cache_text"+File.separator;

	public static void saveCache(Context context, String url, String jsonStr) {
		try {
			if (!StrUtil.isEmpty(jsonStr)) {
				GameURL.mCache.put(
						AbMd5.MD5((GameURL.UserLog(context)[0]) + url),
						jsonStr, 24 * 60 * 60 * 10);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String readCache(Context context, String url) {
		String jsonStr = null;
		try {
			jsonStr = GameURL.mCache.getAsString(AbMd5.MD5((GameURL
					.UserLog(context)[0]) + url));
			if (StrUtil.isEmpty(jsonStr)) {
				GameURL.mCache.remove(AbMd5.MD5((GameURL.UserLog(context)[0])
						+ url));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonStr;
	}
}
