/*
 * Keeps one shared manager that ties stored course download records to tasks in the download
 * queue. It loads the current user's courses from DBDownloadController into a cached list. It
 * starts, pauses and removes queue tasks, turning each resource string into a URL first. It saves
 * course and resource records under keys built from the user id and course ids. A listener on the
 * download thread pool matches a finished runnable back to its task and stored resource by target
 * path, writes the new state to the database and reloads the cache. Callers should set the user id
 * through getImpl(int) before building keys, since it starts at 0.
 */
package com.norvedor.oppostudy.download2;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.db2.DBDownloadController;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.StudyPathItem;
import com.norvedor.oppostudy.util.GameURL;
import com.sunontalent.sunmobile.okhttp.server.download.DownloadInfo;
import com.sunontalent.sunmobile.okhttp.server.task.ExecutorWithListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Course download task manager.
 */
public class DownloadTaskManager {

    /**
     * Starts at 0 until getImpl(int) sets it; the course query and both key builders read it.
     */
    private int mUserId = 0;
    private DBDownloadController mDBDownloadController;
    private Download mDownload;
    /**
     * Cached courses of the current user, reloaded from the database after most writes; addCourse
     * edits it in place instead.
     */
    private List<Course> mCourseList;
    /**
     * Only one listener is kept. It fires when a matched task ends and after every startDownload,
     * and a later getImpl(listener) call replaces it.
     */
    private DownloadTaskEndListaner mDownloadTaskListener;

    /**
     * Runs once, when HolderClass is first loaded, so the first course load is for user 0.
     */
    private DownloadTaskManager() {
        mDBDownloadController = new DBDownloadController();
        mCourseList = mDBDownloadController.getAllCourse(mUserId);
        mDownload = Download.getInstance();

        // download task completed, changed status in db
        mDownload.getDownloadManager().getThreadPool().getExecutor()
                .addOnTaskEndListener(new ExecutorWithListener.OnTaskEndListener() {
                    @Override
                    public void onTaskEnd(Runnable task) {
                        // when one task finished
                        if (task != null) {

                            // Finds the queue entry whose task wraps the runnable that just ended,
                            // compared by reference, skipping entries with no task or runnable
                            // yet.
                            DownloadInfo downloadInfo = null;
                            for (DownloadInfo info : mDownload.getAllTask()) {
                                if (info.getTask() != null && info.getTask().getRunnable() != null) {
                                    if (task == info.getTask().getRunnable()) {
                                        downloadInfo = info;
                                        break;
                                    }
                                }
                            }

                            // Nothing is saved when no queue entry matched. Otherwise the stored
                            // resource whose local path equals the task's target path gets the
                            // task's state and is written back.
                            if (downloadInfo != null) {
                                for (Course courseEntity : mCourseList) {
                                    for (StudyPathItem resEntity : courseEntity.getDownloadResList()) {
                                        if (downloadInfo.getTargetPath().equals(resEntity.getLocalPath())) {
                                            resEntity.setState(downloadInfo.getState());
                                            mDBDownloadController.addResTask(resEntity);
                                            // The break leaves only the inner loop. The outer
                                            // for-each keeps walking the list it started with,
                                            // even though mCourseList now points to a newly loaded
                                            // one.
                                            mCourseList = mDBDownloadController.getAllCourse(mUserId);
                                            if (mDownloadTaskListener != null) {
                                                mDownloadTaskListener.OnTaskEndListener();
                                            }
                                            break;

                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The JVM creates INSTANCE once, when HolderClass is first touched, so every overload returns
     * the same object.
     */
    public static DownloadTaskManager getImpl() {

        return HolderClass.INSTANCE;
    }

    /**
     * Switches the shared instance to this user and reloads that user's courses before returning
     * it.
     */
    public static DownloadTaskManager getImpl(int userId) {

        return HolderClass.INSTANCE.setUserId(userId);
    }

    /**
     * Replaces any listener set earlier on the shared instance.
     */
    public static DownloadTaskManager getImpl(DownloadTaskEndListaner downloadTaskListener) {
        HolderClass.INSTANCE.mDownloadTaskListener = downloadTaskListener;
        return HolderClass.INSTANCE;
    }

    private DownloadTaskManager setUserId(int userId) {
        this.mUserId = userId;
        mCourseList = mDBDownloadController.getAllCourse(mUserId);
        return this;
    }

    /**
     * Reads the database again on each call instead of returning the cache.
     */
    public List<Course> getCourseList() {
        mCourseList = mDBDownloadController.getAllCourse(mUserId);
        return mCourseList;
    }

    /**
     * A resource starting with "resources" gets GameURL.URL prepended, one starting with "http" is
     * used as is, and anything else is looked up under an empty URL. For example,
     * "resources/a.zip" becomes GameURL.URL followed by "resources/a.zip".
     */
    public DownloadInfo getResDownloadInfo(Course courseEntity, StudyPathItem studyPathItem) {
        String url = "";
        // distinguish online and local resource
        if (studyPathItem.getResource().startsWith("http") || studyPathItem.getResource().startsWith("resources")) {
            if (studyPathItem.getResource().startsWith("resources")) {
                url = GameURL.URL + studyPathItem.getResource();
            } else {
                url = studyPathItem.getResource();
            }

        }
        return mDownload.getDownloadInfo(url);
    }


    /**
     * Returns true only when a task exists and is in the FINISH state. No task or any other state
     * gives false and leaves the local path untouched.
     */
    public boolean isDownloadFinish(StudyPathItem studyPathItem) {
        DownloadInfo downloadInfo = getResDownloadInfo(studyPathItem.getResource());
        // As a side effect, the resource is given the downloaded file's path.
        if (downloadInfo != null && downloadInfo.getState() == DownloadInfo.FINISH) {
            studyPathItem.setLocalPath(downloadInfo.getTargetPath());
            return true;
        }

        return false;
    }

    /**
     * Same URL mapping as the other overload, taking the raw resource string as its key.
     */
    public DownloadInfo getResDownloadInfo(String key) {
        String url = "";
        // distinguish online and local resource
        if (key.startsWith("http") || key.startsWith("resources")) {
            if (key.startsWith("resources")) {
                url = GameURL.URL + key;
            } else {
                url = key;
            }

        }
        return mDownload.getDownloadInfo(url);
    }

    /**
     * Returns false for a null course. Otherwise it removes a queue task for each non-null
     * resource, then deletes the course record, and reloads the cache only when that delete
     * succeeds.
     */
    public boolean deleteCourseTask(Course course) {
        if (course == null) {
            return false;
        }
        String url = "";
        List<StudyPathItem> resList = course.getDownloadResList();
        if (resList != null && resList.size() > 0) {
            for (StudyPathItem resEntity : resList) {
                if (resEntity != null) {
                    // distinguish online and local resource
                    if (resEntity.getResource().startsWith("http") || resEntity.getResource().startsWith("resources")) {
                        if (resEntity.getResource().startsWith("resources")) {
                            url = GameURL.URL + resEntity.getResource();
                        } else {
                            url = resEntity.getResource();
                        }

                    }
                    mDownload.removeTask(url);
                }
            }
        }


        boolean isDeleted = mDBDownloadController.deleteCourse(course);
        if (isDeleted) {
            mCourseList = mDBDownloadController.getAllCourse(mUserId);
        }

        return isDeleted;
    }

    /**
     * Returns null for a null course or one without a resource list.
     */
    public Course addCourse(Course course) {
        if (course == null || course.getDownloadResList() == null) {
            return null;
        }

        Course model = getCourseByDBId(course.getDbId());
        // A course already cached under the same dbId is taken out and replaced by the saved
        // record. If the save returns null, the old entry stays out of the cache.
        if (model != null) {
            // update model and dblist
            mCourseList.remove(model);
            model = mDBDownloadController.addCourse(course);
            if (model != null) {
                mCourseList.add(model);
            }
        } else {
            // add model and dblist
            model = mDBDownloadController.addCourse(course);
            if (model != null) {
                mCourseList.add(model);
            }
        }

        return model;
    }

    /**
     * 点击下载
     */
    public void download(Course courseEntity, StudyPathItem studyPathItem, List<StudyPathItem> downloadResList, DownloadItemViewHolder holder) {
        //第一次点击下载
        if (holder.downloadInfo == null) {
            startDownload(courseEntity, studyPathItem, downloadResList, holder);
        } else {
            // A new, paused or failed download starts again and a running one pauses. Any other
            // state is left alone.
            switch (holder.downloadInfo.getState()) {
                case DownloadInfo.NONE:
                case DownloadInfo.PAUSE:
                case DownloadInfo.ERROR:
                    startDownload(courseEntity, studyPathItem, downloadResList, holder);
                    break;
                case DownloadInfo.DOWNLOADING:
                    pauseDownload(studyPathItem);
                    break;
            }
        }
    }

    /**
     * 开始下载
     */
    public void startDownload(Course courseEntity, StudyPathItem downloadResEntity, List<StudyPathItem> downloadResList,
                              DownloadItemViewHolder holder) {
        // The course key must be set first so addCourse can find an existing cached record under
        // it.
        getCourseDbId(courseEntity);
        for (StudyPathItem resEntity : downloadResList) {
            // distinguish main resource;
            if (resEntity.getResid() == downloadResEntity.getResid()) {
                String url = null;
                // distinguish online and local resource
                if (resEntity.getResource().startsWith("http") || resEntity.getResource().startsWith("resources")) {
                    if (resEntity.getResource().startsWith("resources")) {
                        url = GameURL.URL + resEntity.getResource();
                    } else {
                        url = resEntity.getResource();
                    }

                }

                // The holder's listener is attached to the task. The task's target path becomes
                // the resource's local path, which the end listener later matches on.
                DownloadInfo downloadInfo = mDownload.addTask(url, holder.downloadListener);
                resEntity.setLocalPath(downloadInfo.getTargetPath());
                resEntity.setState(1);
            }

            // Keys are built only for resources that lack one, so stored keys are kept.
            if (StrUtil.isEmpty(resEntity.getDbId())) {
                getResDbId(courseEntity.getId(), resEntity);
            }
        }

        // The course gets a new list holding the same items, so later adds or removes on
        // downloadResList do not change it.
        courseEntity.setDownloadResList(new ArrayList<>());
        courseEntity.getDownloadResList().addAll(downloadResList);

        // Saves or replaces the course record and updates the cache.
        addCourse(courseEntity);

        // The end listener is also fired here so observers refresh as soon as a download starts.
        if (mDownloadTaskListener != null) {
            mDownloadTaskListener.OnTaskEndListener();
        }
    }

    /**
     * 暂停下载
     */
    public void pauseDownload(StudyPathItem downloadResEntity) {
        String url = "";
        // distinguish online and local resource
        if (downloadResEntity.getResource().startsWith("http") || downloadResEntity.getResource().startsWith("resources")) {
            if (downloadResEntity.getResource().startsWith("resources")) {
                url = GameURL.URL + downloadResEntity.getResource();
            } else {
                url = downloadResEntity.getResource();
            }

        }
        mDownload.pauseTask(url);
    }

    /**
     * Removes the download listeners of the given resources.
     */
    public void removeResListener(List<StudyPathItem> downloadResList) {
        // A null list does nothing. Resources without a queue task are skipped.
        if (downloadResList == null) {
            return;
        }

        for (StudyPathItem resEntity : downloadResList) {
            DownloadInfo downloadInfo = getResDownloadInfo(resEntity.getResource());
            if (downloadInfo != null) {
                downloadInfo.removeListener();
            }
        }
    }

    /**
     * Linear search of the cache. An id that StrUtil.isEmpty reports as empty returns null without
     * searching.
     */
    public Course getCourseByDBId(String dbId) {
        if (StrUtil.isEmpty(dbId)) {
            return null;
        }

        for (Course model : mCourseList) {
            if (model.getDbId() != null && model.getDbId().equals(dbId)) {
                return model;
            }
        }

        return null;
    }

    /**
     * Joins user id and course id as text. For example, user 12 and course 345 give "12345".
     */
    public void getCourseDbId(Course course) {
        // establish course primary key
        course.setDbId("" + mUserId + course.getId());
        course.setUserId(mUserId);
    }

    /**
     * Joins user id, course id and resid as text. For example, user 12, course 345 and resid 6
     * give "123456".
     */
    public void getResDbId(int courseId, StudyPathItem studyPathItem) {
        // establish res primary key
        studyPathItem.setDbId("" + mUserId + courseId + studyPathItem.getResid());
        studyPathItem.setUserId(mUserId);
    }

    public void pauseAllTask() {
        mDownload.pauseAllTask();
    }

    /**
     * Counts every task in the queue, whatever its state.
     */
    public int getAllTaskSize() {
        return mDownload.getAllTask().size();
    }

    private static final class HolderClass {
        private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
    }

}
