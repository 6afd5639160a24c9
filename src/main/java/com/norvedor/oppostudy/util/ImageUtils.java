/*
 * Fetches a bitmap over HTTP on a new thread and passes it, or null on any failure, to a listener
 * through a Handler made by the caller. The listener therefore runs on the caller's looper thread.
 * Each call opens its own thread and connection.
 */
package com.norvedor.oppostudy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 异步加载图片的类
 */

public class ImageUtils {

	private static String url = "";

	public void loadImage(final String path, final OnLoadImageListener listener) {

		if (path == null || listener == null) {
			return;
		}
		url = path;
		// Built on the calling thread, which must have a Looper; messages sent from the worker
		// thread are handled there.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Passing path back lets one listener tell which request a bitmap belongs to.
				listener.onLoadImage((Bitmap) msg.obj, path);
			}
		};

		String imagePath = "";
		File file = new File(imagePath);

		if (file.exists()) {
			sendMessage(handler, BitmapFactory.decodeFile(imagePath));
		} else {

			new Thread(new Runnable() {
				public void run() {
					HttpURLConnection httpConnection = null;
					try {
						URL myURL = new URL(path);
						httpConnection = (HttpURLConnection) myURL.openConnection();
						httpConnection.setConnectTimeout(20000);// 设置超时为20秒
						// Any response status other than 200 yields null.
						if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							try {
								InputStream inputStream = httpConnection.getInputStream();
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inJustDecodeBounds = false;
								// inSampleSize 4 decodes at a quarter of each dimension, so a
								// 2000x1600 image becomes 500x400, one sixteenth of the pixels.
								opts.inSampleSize = 4;
								// decodeStream returns null for data it cannot decode, and that
								// null reaches the listener too.
								Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
								inputStream.close();

								sendMessage(handler, bitmap);

							} catch (Exception e) {
								sendMessage(handler, null);
							}
						} else {
							sendMessage(handler, null);
						}
					} catch (MalformedURLException e1) {
						sendMessage(handler, null);
					} catch (IOException e) {
						sendMessage(handler, null);
					} finally {
						if (httpConnection != null) {
							httpConnection.disconnect();
						}
					}
				}
			}).start();
		}
	}

	private void sendMessage(Handler handler, Bitmap bitmap) {

		// obtainMessage takes a pooled Message already targeted at this handler.
		Message msg = handler.obtainMessage();
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}

	public interface OnLoadImageListener {
		void onLoadImage(Bitmap bitmap, String url);
	}

}
