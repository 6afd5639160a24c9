// Stand-in for the com.lxh.util library (not served by any registry): loads images from a URL
// into an ImageView, by way of glide.
package com.lxh.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageManager2 {
	private static ImageManager2 instance;
	private final Context context;

	private ImageManager2(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2(context);
		}
		return instance;
	}

	/** Shows the image at url; defaultImage while it loads and if it fails. */
	public void displayImage(ImageView imageView, String url, int defaultImage) {
		if (imageView == null) {
			return;
		}
		Glide.with(context).load(url).placeholder(defaultImage).error(defaultImage).into(imageView);
	}
}
