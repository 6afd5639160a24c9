/*
 * Starts an attachment download and keeps its database row in step with the download manager.
 * DownLoading checks a stored WIFI preference, prefixes the attachment's relative address with the
 * base URL, and skips the download if a row with that url already exists. Otherwise it inserts a
 * row, registers callbacks that find the row by url and write progress, completion (1) or failure
 * (2), and hands the url to the shared download manager.
 */
package com.oppo.forum.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.constant.MyConstant;
import com.oppo.forum.entity.ForumFile;
import com.norvedor.oppostudy.app.APP;

/**
 * 附件下载的下载类
 *
 */
public class MyDownloadMessage {
	public static LXH_DownloadManager downloadManager;
	/**
	 * Static and reset to true on each call; onFailure can set it to false later, after
	 * DownLoading has already returned.
	 */
	public static boolean started = true;

	
	//附件下载的方法
	public static boolean DownLoading(final Activity activity, final ForumFile forumFile) {
		
		started = true;
		downloadManager = LXH_DownloadManager.getDownloadManager();
		SharedPreferences sp = activity.getSharedPreferences("isWIFIs",
				Context.MODE_APPEND);
		// A stored preference, not a network check, and a missing value counts as true, which
		// allows the download.
		Boolean isWifi = sp.getBoolean("isWIFI", true);
		if (isWifi) {
			DBoperation.DBoperations(activity);
			// Changes the caller's object; calling again with the same object would add the prefix
			// a second time.
			forumFile.setFileUrl(MyConstant.URL + forumFile.getFileUrl());
			ForumFile forumFileNew = DBoperation.findAllById(activity,
					forumFile.getFileUrl());
			// Any existing row with this url blocks a new download, including rows already marked
			// finished or failed.
			if (forumFileNew == null) {
				long id = DBoperation.add(activity,forumFile);
				// If add failed, the id stored here is 0 or -1 and matches no row.
				forumFile.setId(Integer.valueOf(String.valueOf(id)));
				APP.forumFileMap.put(forumFile.getFileUrl(), forumFile);
				downloadManager.setDownLoadCallback(new LXH_DownLoadCallback() {
					@Override
					public void onSuccess(String strURL) {
						ForumFile forumFileNew = DBoperation.findAllById(activity,
								strURL);
						if (forumFileNew != null) {
							forumFileNew.setIswancheng(1);
							// Writes 100 percent first, then marks the row as finished (1).
							DBoperation.Updatejindu(activity,
									String.valueOf(forumFileNew.getId()), 100,
									forumFileNew.getTotalSize());
							DBoperation.Updatewancheng(activity,
									String.valueOf(forumFileNew.getId()),
									forumFileNew.getIswancheng());

						}
						super.onSuccess(strURL);
					}

					@Override
					public void onLoading(String strURL, long totalSize,
							long currentSize, long speed) {
						super.onLoading(strURL, totalSize, currentSize, speed);
						// For example, 512 of 2048 bytes gives 100 * 512 / 2048 = 25; a totalSize
						// of 0 throws ArithmeticException.
						long downloadPercent = 100 * currentSize / totalSize;
						ForumFile forumFileNew = DBoperation.findAllById(activity,
								strURL);
						if (forumFileNew != null) {
							DBoperation.Updatejindu(activity,
									String.valueOf(forumFileNew.getId()),
									Integer.parseInt(String.valueOf(downloadPercent)),
									String.valueOf(totalSize));
						}
					}

					@Override
					public void onFailure(String strURL, String strMsg) {
						super.onFailure(strURL, strMsg);
						ForumFile forumFileNew = DBoperation.findAllById(activity,
								strURL);
						if (forumFileNew != null) {
							// 2 marks the row as failed, so findAllByState(context, 2) returns it.
							forumFileNew.setIswancheng(2);
							DBoperation.Updatewancheng(activity,
									String.valueOf(forumFileNew.getId()),
									forumFileNew.getIswancheng());
						}
						started = false;
						Toast.makeText(activity, "文件下载失败，" + strMsg, 1000)
								.show();
					}
				});
				downloadManager.addHandler(forumFile.getFileUrl());
				Toast.makeText(activity, "文件正在下载中，详情在下载管理查看",
						1000).show();
			} else {
				started = false;
				Toast.makeText(activity, "文件正在下载中，详情在下载管理查看", 1000).show();

			}

		} else {

			// 提示
			started = false;
			Toast.makeText(activity, "请在WIFI环境下进行文件下载", 1000).show();

		}

		return started;

	}

	/**
	 * Builds the local path by joining the download root with the file name that StrUtil takes
	 * from the url.
	 */
	public static String FilePath(String url) {
		return LXH_DownloadManager.FILE_ROOT + "/"
				+ StrUtil.getFileNameFromUrl(url);

	}
}
