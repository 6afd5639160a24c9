package com.norvedor.oppostudy.util;

import android.support.v4.app.FragmentActivity;

public class Constants {

	/**
	 * Puts the title bar fragment into container containerId; the same as
	 * GameURL.SetTopTitleAndBackName.
	 */
	public static void SetTopTitleAndBackName(FragmentActivity context, int containerId, String tag) {
		GameURL.SetTopTitleAndBackName(context, containerId, tag);
	}
}
