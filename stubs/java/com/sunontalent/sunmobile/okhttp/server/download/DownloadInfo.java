// Stand-in for the com.sunontalent.sunmobile library (not served by any registry): one download
// (its URL, target file, state and progress), kept by DownloadManager.
package com.sunontalent.sunmobile.okhttp.server.download;

import com.sunontalent.sunmobile.okhttp.listener.DownloadListener;

public class DownloadInfo {
	public static final int NONE = 0;
	public static final int WAITING = 1;
	public static final int DOWNLOADING = 2;
	public static final int PAUSE = 3;
	public static final int FINISH = 4;
	public static final int ERROR = 5;

	private final String url;
	private final String targetPath;
	private volatile int state = NONE;
	private volatile long totalLength = -1;
	private volatile long downloadLength;
	private DownloadTask task;
	private volatile DownloadListener listener;

	DownloadInfo(String url, String targetPath) {
		this.url = url;
		this.targetPath = targetPath;
	}

	public String getUrl() {
		return url;
	}

	public String getTargetPath() {
		return targetPath;
	}

	/** One of NONE, WAITING, DOWNLOADING, PAUSE, FINISH, ERROR. */
	public int getState() {
		return state;
	}

	/** The file's size in bytes, or -1 while the server has not said. */
	public long getTotalLength() {
		return totalLength;
	}

	public long getDownloadLength() {
		return downloadLength;
	}

	/** Share done, 0 to 1 (0 while the size is unknown). */
	public float getProgress() {
		return totalLength > 0 ? (float) downloadLength / totalLength : (state == FINISH ? 1f : 0f);
	}

	/** The task that runs (or last ran) this download; null before the first start. */
	public DownloadTask getTask() {
		return task;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void removeListener() {
		listener = null;
	}

	void setState(int state) {
		this.state = state;
	}

	void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	void setDownloadLength(long downloadLength) {
		this.downloadLength = downloadLength;
	}

	void setTask(DownloadTask task) {
		this.task = task;
	}
}
