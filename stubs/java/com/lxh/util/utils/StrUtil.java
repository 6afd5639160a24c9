// Stand-in for the com.lxh.util library (not served by any registry): string checks and the
// file name of a URL.
package com.lxh.util.utils;

import java.util.regex.Pattern;

public class StrUtil {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	private static final Pattern NUMBER_LETTER = Pattern.compile("^[A-Za-z0-9]+$");

	/** True for null and for a string of blanks only. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Length in which a Chinese (double-width) character counts 2 and any other counts 1. */
	public static int chineseLength(String str) {
		if (str == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			length += (c >= '\u0391' && c <= '\uFFE5') ? 2 : 1;
		}
		return length;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/** True when the string is made of letters and digits only. */
	public static boolean isNumberLetter(String str) {
		return str != null && NUMBER_LETTER.matcher(str).matches();
	}

	/** The last segment of the URL's path, without query or fragment. */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		int end = path.indexOf('#');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
