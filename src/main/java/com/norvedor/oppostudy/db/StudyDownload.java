/*
 * Records a course and one of its resource items in the local database, then registers the item's
 * full url with the shared download manager and sets a callback that writes progress and
 * completion to the database and updates the list row tagged with that url. DownLoading must run
 * first: it adds the course row only when absent and the item row only when absent under that
 * course, then hands off to startDownload. APP.dmap and courseIds, both keyed by the full url, let
 * the callback turn any url back into its item id and course id. A failure removes the item row
 * and the url's handler.
 */
package com.norvedor.oppostudy.db;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.utils.DateUtil;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.entity.CountList;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.ViewHolder;

import java.util.HashMap;
import java.util.Map;

public class StudyDownload {
	static boolean isboolean = true;
	// 下载管理
	public static LXH_DownloadManager downloadManager;
	// Course id of each item, keyed by the same full url as APP.dmap.
	private static final Map<String, String> courseIds = new HashMap<String, String>();

	/**
	 * Fetches the manager again before each use, so downloadManager is set even if DownLoading was
	 * never called before.
	 */
	public static void MyDownloadMessages() {
		downloadManager = LXH_DownloadManager.getDownloadManager();
	}

	// 下载的方法
	public static void DownLoading(final Activity activity, final Course r, final CountList cd,
			final ListView downloadList) {
		MyDownloadMessages();
		/* 如果存在数据，先查询底下有无子集数据，没有添加，有就不添加了 */
		if (DBCourse.FindAllById(APP.getApplication(), r.getId() + "") != null) {
			// Course already stored: only the item is added, and only if no row with this resid
			// exists under this course id; the course row keeps its current values.
			if (DBCountList.FindAllById(APP.getApplication(), cd.getResid() + "", r.getId() + "") != null) {

			} else {
				cd.setCourseId(r.getId() + "");
				cd.setWhen("0");
				cd.setWhethis("0");// 添加判断是否下载的状态

				DBCountList.Add(APP.getApplication(), cd);
			}
		} else {

			// New course: the item and the course both start with every status field set to "0".
			cd.setCourseId(r.getId() + "");
			cd.setWhen("0");// 添加判断进度值
			cd.setWhethis("0");// 添加判断是否下载的状态
			r.setDowtrue("0");
			// An existing dowfalse value is kept; only an empty one is replaced by "0".
			if (StrUtil.isEmpty(r.getDowfalse())) {
				r.setDowfalse("0");
			}
			r.setDowor("0");
			// Marks when the course was added, at minute precision as a twelve-digit string.
			r.setDowDate(DateUtil.getCurrentDate("yyyyMMddHHmm"));
			DBCourse.Add(APP.getApplication(), r);
			DBCountList.Add(APP.getApplication(), cd);
		}
		// startDownload does not read its first parameter, so null is passed.
		startDownload(null, r, cd, downloadList);
	}

	private static void startDownload(final APP app, final Course r, final CountList cd, final ListView downloadList) {

		try {
			MyDownloadMessages();
			// The same full url (GameURL.URL plus the item's resource) is used for the handler and
			// as both map keys, because the callbacks receive that url and look it up in the maps.
			downloadManager.addHandler(GameURL.URL + cd.getResource());
			APP.dmap.put(GameURL.URL + cd.getResource(), cd.getResid());
			courseIds.put(GameURL.URL + cd.getResource(), r.getId() + "");

			downloadManager.setDownLoadCallback(new LXH_DownLoadCallback() {
				@Override
				public void onSuccess(String url) {
					DBCountList.Update(APP.getApplication(), "whethis", "1", APP.dmap.get(url) + "");
					DBCountList.Update(APP.getApplication(), "when", "100", APP.dmap.get(url) + "");
					Toast.makeText(APP.getApplication(), "下载完成", Toast.LENGTH_SHORT).show();
					View taskListItem = downloadList.findViewWithTag(url);
					ViewHolder viewHolder = new ViewHolder(taskListItem);
					if (viewHolder != null) {
						if (viewHolder.progressBar1 != null) {
							viewHolder.progressBar1.setVisibility(View.GONE);
						}
						if (viewHolder.dow_btn_pause != null) {
							viewHolder.dow_btn_pause.setVisibility(View.VISIBLE);
						}
						if (viewHolder.dow_btn_xiazai != null) {
							viewHolder.dow_btn_xiazai.setVisibility(View.GONE);
						}
						if (viewHolder.dow_btn_zaitin != null) {
							viewHolder.dow_btn_zaitin.setVisibility(View.GONE);
						}
						if (viewHolder.dow_btn_jixu != null) {
							viewHolder.dow_btn_jixu.setVisibility(View.GONE);
						}
					}
					super.onSuccess(url);
				}

				// 返回总长度、当前下载的长度、速度
				@Override
				public void onLoading(String url, long totalSize, long currentSize, long speed) {
					super.onLoading(url, totalSize, currentSize, speed);
					// Whole-number percent, rounded down; for example 250 of 1000 bytes gives 25.
					long downloadPercent = (currentSize * 100) / totalSize;
					// Progress is keyed by the url map, as the callback is shared by every started item.
					DBCountList.Update(APP.getApplication(), "whens", downloadPercent + "", APP.dmap.get(url) + "");

					// 获得点击的view
					View taskListItem = downloadList.findViewWithTag(url);
					ViewHolder viewHolder = new ViewHolder(taskListItem);

					if (viewHolder != null) {
						// 获得当前进度条
						if (viewHolder.progressBar1 != null) {
							viewHolder.setData(url, speed + "", downloadPercent + "");
						}
					}
				}

				@Override
				public void onFailure(String url, String strMsg) {
					super.onFailure(url, strMsg);
					// The item row is deleted, and the handler removed, only if a row with this
					// resid is still stored under the course recorded for this url.
					if (DBCountList.FindAllById(APP.getApplication(), APP.dmap.get(url) + "", courseIds.get(url)) != null) {
						DBCountList.Delete(APP.getApplication(), APP.dmap.get(url) + "");

						// 下载失败先删除之前下载地址
						downloadManager.deleteHandler(url);
					}

				}
			});
		} catch (Exception e) {
			// If registering the download throws, the item row written by DownLoading is removed
			// so the database does not show an item that never started.
			if (DBCountList.FindAllById(APP.getApplication(), cd.getResid() + "", r.getId() + "") != null) {
				DBCountList.Delete(APP.getApplication(), cd.getResid() + "");
			}
		}
	}

	// 设置下载保存的路径
	public static String FilePath(String url) {
		// FILE_ROOT and the file name are joined with no separator in between, unlike
		// MyDownloadMessage.FilePath, which inserts "/".
		return LXH_DownloadManager.FILE_ROOT + StrUtil.getFileNameFromUrl(url);
	}

}
