package com.norvedor.oppostudy.download2;

import com.sunontalent.sunmobile.okhttp.listener.DownloadListener;
import com.sunontalent.sunmobile.okhttp.server.download.DownloadInfo;

/**
 * Passes a download's progress to the row that shows it. Once the row has been given another
 * listener (a reused row showing another item), this one no longer touches it.
 */
public class DownloadTaskListener extends DownloadListener {
    private DownloadItemViewHolder holder;

    void setHolder(DownloadItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        update(downloadInfo);
    }

    @Override
    public void onFinish(DownloadInfo downloadInfo) {
        update(downloadInfo);
    }

    @Override
    public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
        update(downloadInfo);
    }

    private void update(DownloadInfo downloadInfo) {
        if (holder != null && holder.downloadListener == this) {
            holder.downloadInfo = downloadInfo;
            holder.refresh();
        }
    }
}
