package com.oppo.forum.wheel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断日期
 */
public class JudgeDate {

    /**
     * @return whether the whole of date is a real date in the given pattern (e.g. yyyy-MM-dd)
     */
    public static boolean isDate(String date, String pattern) {
        if (date == null || pattern == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(date, position) != null && position.getIndex() == date.length();
    }
}
