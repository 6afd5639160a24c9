// Stand-in for the com.lxh.util library (not served by any registry): one shared download
// manager. addHandler(url) fetches url over HttpURLConnection on a background thread into
// FILE_ROOT + StrUtil.getFileNameFromUrl(url); while it runs the data goes to that path plus
// ".download", which a paused download keeps and a later addHandler continues from (HTTP Range).
// Progress, success and failure go to the callback last set, on the main thread.
package com.lxh.util.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lxh.util.utils.StrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadFactory;

public class LXH_DownloadManager {

	/** Folder the downloads are saved in; ends with a separator. */
	public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "download" + File.separator;

	/** Suffix of a download's file while it is not complete. */
	private static final String TEMP_SUFFIX = ".download";

	private static final int TIMEOUT = 15 * 1000;

	/** Least time between two onLoading calls of one download, in milliseconds. */
	private static final long PROGRESS_INTERVAL = 300;

	private static LXH_DownloadManager downloadManager;

	/** The downloads running, by url. */
	private final Map<String, Task> tasks = new HashMap<String, Task>();

	/** Downloads told to stop whose thread has not ended yet, by url. */
	private final Map<String, Task> stopping = new HashMap<String, Task>();

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "LXH_DownloadManager");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile LXH_DownLoadCallback downLoadCallback;

	private LXH_DownloadManager() {
	}

	public static synchronized LXH_DownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new LXH_DownloadManager();
		}
		return downloadManager;
	}

	/** Callback for every download, replacing the one set before. */
	public void setDownLoadCallback(LXH_DownLoadCallback downLoadCallback) {
		this.downLoadCallback = downLoadCallback;
	}

	/** Starts the download of url, or continues it after pauseHandler. Nothing if it runs already. */
	public void addHandler(String url) {
		synchronized (tasks) {
			if (url == null || tasks.containsKey(url)) {
				return;
			}
			Task task = new Task(url, stopping.get(url));
			tasks.put(url, task);
			executor.execute(task);
		}
	}

	/** Stops the download of url; the part already fetched is kept for addHandler. */
	public void pauseHandler(String url) {
		synchronized (tasks) {
			Task task = tasks.remove(url);
			if (task != null) {
				stopping.put(url, task);
				task.stop(false);
			}
		}
	}

	/** Stops the download of url and deletes the part already fetched. */
	public void deleteHandler(String url) {
		Task task;
		synchronized (tasks) {
			task = tasks.remove(url);
			if (task != null) {
				stopping.put(url, task);
			}
		}
		if (task != null) {
			task.stop(true);
		} else if (url != null) {
			tempFile(url).delete();
		}
	}

	/** Stops every download, keeping the parts already fetched. */
	public void close() {
		List<Task> running;
		synchronized (tasks) {
			running = new ArrayList<Task>(tasks.values());
			stopping.putAll(tasks);
			tasks.clear();
		}
		for (Task task : running) {
			task.stop(false);
		}
	}

	private static File targetFile(String url) {
		return new File(FILE_ROOT + StrUtil.getFileNameFromUrl(url));
	}

	private static File tempFile(String url) {
		return new File(targetFile(url).getPath() + TEMP_SUFFIX);
	}

	private void finished(Task task) {
		synchronized (tasks) {
			if (tasks.get(task.url) == task) {
				tasks.remove(task.url);
			}
			if (stopping.get(task.url) == task) {
				stopping.remove(task.url);
			}
		}
	}

	private void postLoading(final String url, final long totalSize, final long currentSize, final long speed) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				LXH_DownLoadCallback callback = downLoadCallback;
				if (callback != null) {
					callback.onLoading(url, totalSize, currentSize, speed);
				}
			}
		});
	}

	private void postSuccess(final String url) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				LXH_DownLoadCallback callback = downLoadCallback;
				if (callback != null) {
					callback.onSuccess(url);
				}
			}
		});
	}

	private void postFailure(final String url, final String strMsg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				LXH_DownLoadCallback callback = downLoadCallback;
				if (callback != null) {
					callback.onFailure(url, strMsg);
				}
			}
		});
	}

	private class Task implements Runnable {
		final String url;
		/** A stopped download of the same url, still writing the same file. */
		private final Task previous;
		private final CountDownLatch ended = new CountDownLatch(1);
		private volatile boolean stopped;
		private volatile boolean deleteFile;

		Task(String url, Task previous) {
			this.url = url;
			this.previous = previous;
		}

		void stop(boolean delete) {
			deleteFile = delete;
			stopped = true;
			if (delete) {
				tempFile(url).delete();
			}
		}

		@Override
		public void run() {
			File target = targetFile(url);
			File temp = tempFile(url);
			try {
				if (previous != null) {
					previous.ended.await();
				}
				if (!stopped) {
					download(target, temp);
				}
				if (stopped) {
					if (deleteFile) {
						temp.delete();
					}
				} else {
					finished(this);
					postSuccess(url);
				}
			} catch (Exception e) {
				if (stopped) {
					if (deleteFile) {
						temp.delete();
					}
				} else {
					finished(this);
					postFailure(url, e.getMessage() != null ? e.getMessage() : e.toString());
				}
			} finally {
				finished(this);
				ended.countDown();
			}
		}

		private void download(File target, File temp) throws IOException {
			File dir = target.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			long done = temp.exists() ? temp.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				boolean append;
				if (code == HttpURLConnection.HTTP_PARTIAL && done > 0) {
					append = true;
				} else if (code >= 200 && code < 300) {
					append = false;
					done = 0;
				} else {
					if (code == 416) {
						// The part kept does not fit the file any more: the next try starts over.
						temp.delete();
					}
					throw new IOException("HTTP " + code);
				}
				long length = contentLength(conn);
				long total = length >= 0 ? done + length : -1;
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(temp, append);
				try {
					byte[] buffer = new byte[8192];
					long lastTime = System.currentTimeMillis();
					long lastDone = done;
					int n;
					while (!stopped && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						long now = System.currentTimeMillis();
						if (now - lastTime >= PROGRESS_INTERVAL) {
							if (total > 0) {
								postLoading(url, total, done, (done - lastDone) * 1000 / (now - lastTime) / 1024);
							}
							lastTime = now;
							lastDone = done;
						}
					}
					if (stopped) {
						return;
					}
					if (total >= 0 && done != total) {
						throw new IOException("incomplete download: " + done + " of " + total + " bytes");
					}
					if (done > 0) {
						long now = System.currentTimeMillis();
						long elapsed = Math.max(now - lastTime, 1);
						postLoading(url, done, done, (done - lastDone) * 1000 / elapsed / 1024);
					}
				} finally {
					out.close();
					in.close();
				}
				if (target.exists() && !target.delete()) {
					throw new IOException("cannot replace " + target);
				}
				if (!temp.renameTo(target)) {
					throw new IOException("cannot rename " + temp + " to " + target);
				}
			} finally {
				conn.disconnect();
			}
		}

		private long contentLength(HttpURLConnection conn) {
			String value = conn.getHeaderField("Content-Length");
			if (value != null) {
				try {
					return Long.parseLong(value.trim());
				} catch (NumberFormatException e) {
					return -1;
				}
			}
			return -1;
		}
	}
}
