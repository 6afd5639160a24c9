// Stand-in for the com.lxh.util library (not served by any registry): the callbacks of
// LXH_DownloadManager, called on the main thread for every download it runs. Callers override
// the ones they need.
package com.lxh.util.download;

public class LXH_DownLoadCallback {

	public LXH_DownLoadCallback() {
	}

	/** The file of url is complete, at LXH_DownloadManager.FILE_ROOT + its file name. */
	public void onSuccess(String url) {
	}

	/**
	 * Progress of url: totalSize and currentSize in bytes (totalSize is above 0), speed in KB/s
	 * since the last call.
	 */
	public void onLoading(String url, long totalSize, long currentSize, long speed) {
	}

	/** The download of url stopped with an error; strMsg says why. */
	public void onFailure(String url, String strMsg) {
	}
}
