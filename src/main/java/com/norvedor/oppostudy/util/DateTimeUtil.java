package com.norvedor.oppostudy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class DateTimeUtil {
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The day of a "yyyy-MM-dd HH:mm:ss" time, as the circle lists show it: "今天", "昨天", "前天",
	 * or else the date as "yyyy-MM-dd".
	 */
	public static String circleGetTime(String time) {
		return circleGetTime(time, DEFAULT_FORMAT);
	}

	/**
	 * The same for a time in the given format. A time that does not parse is returned as it is.
	 */
	public static String circleGetTime(String time, String format) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat(format, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		clearTime(day);
		Calendar today = Calendar.getInstance();
		clearTime(today);
		// rounded, as a day with a summer-time change is not 24 hours long
		long days = Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
}
