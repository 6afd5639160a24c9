// Stand-in for the com.lxh.util library (not served by any registry): a short toast.
package com.lxh.util.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
