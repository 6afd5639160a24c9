// Stand-in for the com.lxh.util library (not served by any registry): a bitmap from the app's
// assets.
package com.lxh.util.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/** The image at fileName in the assets, or null when it can't be read. */
	public static Bitmap getBitmapFromAsset(Context context, String fileName) {
		if (fileName == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
