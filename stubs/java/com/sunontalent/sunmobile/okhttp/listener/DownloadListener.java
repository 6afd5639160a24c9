// Stand-in for the com.sunontalent.sunmobile library (not served by any registry): receives the
// progress and the end of one download, on the main thread.
package com.sunontalent.sunmobile.okhttp.listener;

import com.sunontalent.sunmobile.okhttp.server.download.DownloadInfo;

public abstract class DownloadListener {

	/** The task's state or progress changed (waiting, downloading, paused). */
	public abstract void onProgress(DownloadInfo downloadInfo);

	/** The whole file is at the task's target path. */
	public abstract void onFinish(DownloadInfo downloadInfo);

	/** The download stopped on an error; the task can be added again to resume it. */
	public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
