/*
 * Wraps Glide behind one lazily created instance so callers load network, local and GIF images
 * with the same options. Relative paths get GameURL.URL prepended, the original download is cached
 * on disk, no animation runs and the image is fitted to the view's centre.
 */
package com.norvedor.oppostudy.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class ImageLoad {
	private static ImageLoad instance = null; // 单例对象

	private ImageLoad() {
	}

	public static ImageLoad getInstance() {
		// The first call creates the instance; it holds no state, and each method passes its own
		// context to Glide.
		if (instance == null) {
			instance = new ImageLoad();
		}
		return instance;
	}

	/**
	 * 加载网络图片
	 */
	public void displayImage(Context context, ImageView imageView, String url, int errorRes) {
		// With a null context or view nothing is loaded and no placeholder appears.
		if (context != null && imageView != null) {
			// The error resource also serves as placeholder, and SOURCE caching keeps the original
			// download on disk so other sizes need no refetch.
			Glide.with(context).load(GameURL.URL + url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(errorRes).error(errorRes)
					.dontAnimate().fitCenter().into(imageView);
		}
	}

	/**
	 * 
	 * @param placeHolderRes
	 *            加载时显示的图片
	 * @param errorRes
	 *            加载错误时显示的图片
	 */
	public void displayImage(Context context, ImageView imageView, String path, int placeHolderRes, int errorRes, int prefixType) {
		if (context != null && imageView != null) {
			// prefixType 0 prefixes a fixed image host, 1 prefixes GameURL.URL, and any other
			// value loads path unchanged, for example a full URL.
			switch (prefixType) {
			case 0:
				path = "http://images.example/" + path;
				break;

			case 1:
				path = GameURL.URL + path;
				break;

			default:
				break;
			}

			Glide.with(context).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeHolderRes).error(errorRes)
					.dontAnimate().fitCenter().into(imageView);
		}

	}

	/**
	 * 显示本地图片
	 */
	public void displayImage(Context context, ImageView imageView, File file, int placeHolderRes, int errorRes) {
		if (context != null && imageView != null) {
			Glide.with(context).load(file).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeHolderRes).error(errorRes)
					.dontAnimate().fitCenter().into(imageView);
		}
	}

	/**
	 * 加载gif图
	 */
	public void displayGifImage(Context context, ImageView imageView, String url, int errorRes) {
		if (context != null && imageView != null) {
			Glide.with(context).load(GameURL.URL + url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(errorRes).error(errorRes)
					.dontAnimate().fitCenter().into(imageView);
		}

	}

	/**
	 * 加载gif图到指定的target
	 */
	public void displayGifImage(Context context, SimpleTarget<GifDrawable> target, String url, int errorRes) {

		if (context != null) {
			// Glide hands the loaded GifDrawable to the target's callback instead of drawing it
			// into a view.
			Glide.with(context).load(GameURL.URL + url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(errorRes).error(errorRes)
					.dontAnimate().fitCenter().into(target);
		}
	}

	/**
	 * to clear memory or disk
	 */
	public void clearCache(final Context context) {
		if (context != null) {
			// clear memory cache
			Glide.get(context).clearMemory();

			// clear disk cache on a background thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Glide requires disk clearing off the main thread, while clearMemory above
					// must run on it, so this method is meant to be called from the main thread.
					Glide.get(context).clearDiskCache();
				}
			}).start();
		}
	}

}
