// Stand-in for the com.lxh.util library (not served by any registry): dates as text.
package com.lxh.util.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/** Patterns a date text is read with, tried in this order. */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMddHHmm" };

	/** The current time in the given pattern. */
	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** The time given in milliseconds, in the given pattern. */
	public static String getStringByFormat(long milliseconds, String format) {
		return new SimpleDateFormat(format).format(new Date(milliseconds));
	}

	/**
	 * The date text as a short description relative to now: "刚刚" under a minute, "n分钟前" under
	 * an hour, "n小时前" the same day, "昨天 HH:mm" the day before, else the date in outFormat
	 * ("yyyy-MM-dd HH:mm" when outFormat is empty). A text that can't be read comes back as it is.
	 */
	public static String formatDateStr2Desc(String strDate, String outFormat) {
		Date date = parse(strDate);
		if (date == null) {
			return strDate;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		long diff = now.getTimeInMillis() - then.getTimeInMillis();
		if (diff >= 0) {
			if (diff < 60 * 1000L) {
				return "刚刚";
			}
			if (diff < 60 * 60 * 1000L) {
				return (diff / (60 * 1000L)) + "分钟前";
			}
			if (isSameDay(now, then)) {
				return (diff / (60 * 60 * 1000L)) + "小时前";
			}
			Calendar yesterday = (Calendar) now.clone();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			if (isSameDay(yesterday, then)) {
				return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
			}
		}
		String format = (outFormat == null || outFormat.length() == 0) ? "yyyy-MM-dd HH:mm" : outFormat;
		return new SimpleDateFormat(format).format(date);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static Date parse(String strDate) {
		if (strDate == null) {
			return null;
		}
		String text = strDate.trim();
		if (text.matches("\\d{13}")) {
			return new Date(Long.parseLong(text));
		}
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				Date date = format.parse(text);
				if (format.format(date).length() == text.length()) {
					return date;
				}
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}
}
