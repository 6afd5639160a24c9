package com.norvedor.oppostudy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The current time in the given pattern.
	 */
	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * Milliseconds since 1970 of a "yyyy-MM-dd HH:mm:ss" time; 0 when the text does not parse.
	 */
	public static long getMillis(String strDate) {
		try {
			return new SimpleDateFormat(DEFAULT_FORMAT).parse(strDate).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
