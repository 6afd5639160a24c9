package com.norvedor.oppostudy.util;

import android.support.v4.app.FragmentActivity;

public class Constants {

	/**
	 * Puts the title bar fragment into container l; the same as GameURL.SetTopTitleAndBackName.
	 */
	public static void SetTopTitleAndBackName(FragmentActivity context, int l, String str) {
		GameURL.SetTopTitleAndBackName(context, l, str);
	}
}
