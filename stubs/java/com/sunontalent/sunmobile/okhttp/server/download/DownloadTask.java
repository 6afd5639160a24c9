// Stand-in for the com.sunontalent.sunmobile library (not served by any registry): one run of a
// download over HttpURLConnection. It resumes a partial file with a Range request, reports to
// the DownloadInfo's listener on the main thread, and stops when paused.
package com.sunontalent.sunmobile.okhttp.server.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sunontalent.sunmobile.okhttp.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
	private static final String TAG = "DownloadTask";
	private static final int TIMEOUT = 15 * 1000;
	private static final long REPORT_INTERVAL = 300;
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private final DownloadInfo mInfo;
	private final DownloadManager mManager;
	private volatile boolean mPaused;

	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			download();
		}
	};

	DownloadTask(DownloadInfo info, DownloadManager manager) {
		mInfo = info;
		mManager = manager;
	}

	/** The Runnable given to the executor (and handed back by its task-end listeners). */
	public Runnable getRunnable() {
		return mRunnable;
	}

	/** Stops the download at the next block; a waiting task does not start. */
	public void pause() {
		mPaused = true;
	}

	private void download() {
		if (mPaused) {
			end(DownloadInfo.PAUSE);
			return;
		}
		mInfo.setState(DownloadInfo.DOWNLOADING);
		postProgress();
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File file = new File(mInfo.getTargetPath());
			File dir = file.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot make folder " + dir);
			}
			long start = file.exists() ? file.length() : 0;
			if (start > 0 && start == mInfo.getTotalLength()) {
				finish();
				return;
			}
			conn = (HttpURLConnection) new URL(mInfo.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			long length = conn.getContentLength();
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				mInfo.setTotalLength(length < 0 ? -1 : start + length);
			} else if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
				mInfo.setTotalLength(length);
			} else {
				throw new IOException("HTTP " + code + " for " + mInfo.getUrl());
			}
			mInfo.setDownloadLength(start);
			in = conn.getInputStream();
			out = new FileOutputStream(file, start > 0);
			byte[] buffer = new byte[8192];
			long lastReport = System.currentTimeMillis();
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				mInfo.setDownloadLength(mInfo.getDownloadLength() + n);
				if (mPaused) {
					out.flush();
					end(DownloadInfo.PAUSE);
					return;
				}
				long now = System.currentTimeMillis();
				if (now - lastReport >= REPORT_INTERVAL) {
					lastReport = now;
					postProgress();
				}
			}
			out.flush();
			if (mInfo.getTotalLength() < 0) {
				mInfo.setTotalLength(mInfo.getDownloadLength());
			}
			finish();
		} catch (final Exception e) {
			Log.e(TAG, "download " + mInfo.getUrl() + ": " + e);
			mInfo.setState(DownloadInfo.ERROR);
			mManager.store();
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					DownloadListener listener = mInfo.getListener();
					if (listener != null) {
						listener.onError(mInfo, e.getMessage(), e);
					}
				}
			});
		} finally {
			close(out);
			close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void finish() {
		mInfo.setState(DownloadInfo.FINISH);
		mManager.store();
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener listener = mInfo.getListener();
				if (listener != null) {
					listener.onFinish(mInfo);
				}
			}
		});
	}

	private void end(int state) {
		mInfo.setState(state);
		mManager.store();
		postProgress();
	}

	private void postProgress() {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener listener = mInfo.getListener();
				if (listener != null) {
					listener.onProgress(mInfo);
				}
			}
		});
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
