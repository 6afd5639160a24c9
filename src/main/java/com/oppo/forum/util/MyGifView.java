/*
 * Plays an animated image from a raw resource. The resource is decoded into a Movie, and each draw
 * pass paints the frame for the elapsed time and then invalidates to request the next frame.
 */
package com.oppo.forum.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class MyGifView extends View {
	private long movieStart;
	private Movie movie;

	public MyGifView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Until this is called, movie is null and onDraw paints nothing.
	 */
	public void setDrawable(int ResourceId) {
		InputStream is = getResources().openRawResource(ResourceId);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		// Zero marks an unstarted clock, so the first draw becomes time zero of the animation.
		if (movieStart == 0) {
			movieStart = now;
		}
		if (movie != null) {
			int dur = movie.duration();
			// a still image reports a duration of 0
			int relTime = dur > 0 ? (int) ((now - movieStart) % dur) : 0;
			// With a 1000 ms duration and 2500 ms elapsed, the frame shown is the one at 500 ms.
			movie.setTime(relTime);
			movie.draw(canvas, 0, 0);
			this.invalidate();
		}
		super.onDraw(canvas);
	}
}
