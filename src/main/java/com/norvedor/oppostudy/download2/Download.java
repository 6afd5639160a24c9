package com.norvedor.oppostudy.download2;

import com.sunontalent.sunmobile.okhttp.listener.DownloadListener;
import com.sunontalent.sunmobile.okhttp.server.download.DownloadInfo;
import com.sunontalent.sunmobile.okhttp.server.download.DownloadManager;

import java.util.List;

/**
 * The course downloads, one per URL, run by the okhttp download manager.
 */
public class Download {
    private static Download instance;
    private final DownloadManager mDownloadManager;

    private Download() {
        mDownloadManager = DownloadManager.getInstance();
    }

    public static synchronized Download getInstance() {
        if (instance == null) {
            instance = new Download();
        }
        return instance;
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public List<DownloadInfo> getAllTask() {
        return mDownloadManager.getAllTask();
    }

    /**
     * Null when the URL was never added.
     */
    public DownloadInfo getDownloadInfo(String url) {
        return mDownloadManager.getDownloadInfo(url);
    }

    /**
     * Starts or resumes the download of url; listener then hears its progress.
     */
    public DownloadInfo addTask(String url, DownloadListener listener) {
        return mDownloadManager.addTask(url, listener);
    }

    public void pauseTask(String url) {
        mDownloadManager.pauseTask(url);
    }

    public void pauseAllTask() {
        mDownloadManager.pauseAllTask();
    }

    /**
     * Stops the download and deletes its file.
     */
    public void removeTask(String url) {
        mDownloadManager.removeTask(url);
    }
}
