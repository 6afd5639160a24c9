// Stand-in for the com.lxh.util library (not served by any registry): dip to pixel conversion.
package com.lxh.util.utils;

import android.content.Context;

public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
