package com.norvedor.oppostudy.util;

public class Constant {
	/**
	 * Index of the page last opened from the "my" menu (HandMessage); -1 when none is open.
	 */
	public static int MySelfId = -1;
}
