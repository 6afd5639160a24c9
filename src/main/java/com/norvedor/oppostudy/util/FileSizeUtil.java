package com.norvedor.oppostudy.util;

import java.text.DecimalFormat;

/**
 * 文件大小显示
 */
public class FileSizeUtil {

	/**
	 * A size in bytes, given as text, in B, KB, MB or GB with two decimals: "1536" gives "1.50KB".
	 * Text that is not a whole number is returned as it is.
	 */
	public static String FormetFileSize(String fileS) {
		long size;
		try {
			size = Long.parseLong(fileS.trim());
		} catch (NumberFormatException e) {
			return fileS;
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
