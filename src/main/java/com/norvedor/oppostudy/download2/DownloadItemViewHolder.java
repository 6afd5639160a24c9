package com.norvedor.oppostudy.download2;

import com.sunontalent.sunmobile.okhttp.server.download.DownloadInfo;

/**
 * A list row that shows one download. The row's listener keeps downloadInfo up to date and calls
 * the update method that fits the download's state.
 */
public abstract class DownloadItemViewHolder {
    /** null until the row's download has been added */
    public DownloadInfo downloadInfo;
    public DownloadTaskListener downloadListener;
    /** the row's position in its adapter */
    public int position;

    public void setDownloadListener(DownloadTaskListener downloadListener) {
        this.downloadListener = downloadListener;
        downloadListener.setHolder(this);
    }

    /**
     * Binds the row to a download (null for none yet): its listener hears that download from now
     * on, and the row shows its state.
     */
    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        if (downloadInfo != null) {
            downloadInfo.setListener(downloadListener);
            refresh();
        }
    }

    /**
     * Shows the state of downloadInfo: waiting and downloading as progress, paused, finished or
     * failed. Progress is in percent.
     */
    public void refresh() {
        if (downloadInfo == null) {
            return;
        }
        int progress = (int) (downloadInfo.getProgress() * 100);
        switch (downloadInfo.getState()) {
        case DownloadInfo.WAITING:
        case DownloadInfo.DOWNLOADING:
            updateDownloadProgress(progress);
            break;
        case DownloadInfo.PAUSE:
            updateDownloadPaused(progress);
            break;
        case DownloadInfo.FINISH:
            onFinish();
            break;
        case DownloadInfo.ERROR:
            onError();
            break;
        }
    }

    public abstract void updateDownloadProgress(int progress);

    public abstract void updateDownloadPaused(int progress);

    public abstract void onFinish();

    public abstract void onError();
}
