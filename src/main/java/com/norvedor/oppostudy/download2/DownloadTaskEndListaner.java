package com.norvedor.oppostudy.download2;

/**
 * Told by DownloadTaskManager when a course download has started or ended.
 */
public interface DownloadTaskEndListaner {
    void OnTaskEndListener();
}
