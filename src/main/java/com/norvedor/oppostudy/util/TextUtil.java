package com.norvedor.oppostudy.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文本处理
 */
public class TextUtil {
	private static final String SEPARATOR = ",";

	/**
	 * 全角转半角: full-width forms (U+FF01 to U+FF5E) become their ASCII characters and the
	 * ideographic space becomes a space. Null stays null.
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * Groups the digits of a number by thousands: "1234567" gives "1,234,567". Text that is not a
	 * number is returned as it is.
	 */
	public static String addComma(String number) {
		if (number == null) {
			return null;
		}
		try {
			BigDecimal value = new BigDecimal(number.trim());
			DecimalFormat format = new DecimalFormat("#,##0.##########",
					DecimalFormatSymbols.getInstance(Locale.US));
			return format.format(value);
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/**
	 * Joins the items with ","; an empty or null list gives "".
	 */
	public static String ListToString(List<?> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(SEPARATOR);
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Splits text made by ListToString back into its items; null or "" gives an empty list.
	 */
	public static List<String> StringToList(String str) {
		List<String> list = new ArrayList<String>();
		if (str == null || str.length() == 0) {
			return list;
		}
		for (String item : str.split(SEPARATOR)) {
			list.add(item);
		}
		return list;
	}
}
