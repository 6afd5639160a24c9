// Stand-in for the com.sunontalent.sunmobile library (not served by any registry): holds the
// executor that runs the downloads.
package com.sunontalent.sunmobile.okhttp.server.download;

import com.sunontalent.sunmobile.okhttp.server.task.ExecutorWithListener;

public class DownloadThreadPool {
	private static final int POOL_SIZE = 3;

	private final ExecutorWithListener mExecutor = new ExecutorWithListener(POOL_SIZE);

	public ExecutorWithListener getExecutor() {
		return mExecutor;
	}
}
