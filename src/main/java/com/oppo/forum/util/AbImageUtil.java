/*
 * Turns a Bitmap into a Drawable, passing a null bitmap through as null.
 */
package com.oppo.forum.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class AbImageUtil {

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
