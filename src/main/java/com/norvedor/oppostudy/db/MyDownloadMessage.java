package com.norvedor.oppostudy.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.DownloadEntity;
import com.norvedor.oppostudy.util.GameURL;

/**
 * Starts a course download, records it in the local database and reports through the flag started
 * whether the download was started.
 */
public class MyDownloadMessage {
	static boolean started = true;
	// 下载管理
	public static LXH_DownloadManager downloadManager;

	// 下载的方法
	public static boolean DownLoading(final Activity activity, DownloadEntity downloadEntity, final Course cc) {
		// started is static and shared by every call, so it is reset here. The failure callback
		// may also set it to false after this method has returned.
		started = true;
		downloadManager = LXH_DownloadManager.getDownloadManager();
		/*
		 * 我的学习中下载欲添加的字段
		 */
		cc.setIswancheng("0");// 完成
		cc.setDmin("0");// 判断下载的类型

		cc.setAccomplish("" + downloadEntity.getAccomplish());// 是否完成
		cc.setResource(GameURL.URL + cc.getResource());// 地址
		// If the "isWIFI" preference has never been stored, getBoolean returns true and the
		// download goes ahead.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("isWIFIs", Context.MODE_APPEND);
		// 判断是否处于WIFI环境下
		Boolean isWifi = sharedPreferences.getBoolean("isWIFI", true);
		if (isWifi) {
			DBoperation.DBoperations(activity);
			// If a record with this id already exists, nothing is added and the caller gets false.
			if (DBoperation.FinallById(activity, downloadEntity.getId() + "") == null) {
				DBoperation.add(activity, downloadEntity, cc);
			} else {
				started = false;
				Toast.makeText(activity, "文件正在下载中，详情在下载管理查看", 1000).show();
				return started;
			}

			// 添加下载
			downloadManager.addHandler(downloadEntity.getUrl());
			// Callbacks only receive the url, so APP.map links each url to its entity id for the
			// database lookups below.
			APP.map.put(downloadEntity.getUrl(), downloadEntity.getId());
			// 下载的回调
			downloadManager.setDownLoadCallback(new LXH_DownLoadCallback() {
				@Override
				public void onSuccess(String url) {
					if (DBoperation.FinallById(activity, APP.map.get(url) + "") != null) {
						DBoperation.Updatewancheng(activity, APP.map.get(url) + "", "1");// 完成
						DBoperation.Updatejindu(activity, APP.map.get(url) + "", "100");// 进度
					}

					super.onSuccess(url);
				}

				@Override
				public void onLoading(String url, long totalSize, long currentSize, long speed) {
					super.onLoading(url, totalSize, currentSize, speed);
					// This is integer division, so 512 bytes of 2048 gives 25.
					long downloadPercent = (currentSize * 100) / totalSize;
					DBoperation.Updatejindu(activity, APP.map.get(url) + "", downloadPercent + "");// 进度
				}

				@Override
				public void onFailure(String url, String strMsg) {

					super.onFailure(url, strMsg);
					Course course = DBoperation.FinallById(activity, APP.map.get(url) + "");
					if (course != null) {
						// On failure, only records whose Dmin parses to 2 or less are deleted.
						// Records created by this method have Dmin "0", so they qualify.
						if (Integer.parseInt(course.getDmin()) <= 2) {

							DBoperation.delete(activity, course.getId() + "");// 删除下载数据信息
							APP.map.remove(url);
						}
					}
					started = false;
					Toast.makeText(activity, "文件下载失败，" + strMsg, 1000).show();
				}
			});
			Toast.makeText(activity, "文件正在下载中，详情在下载管理查看", 1000).show();
		} else {
			started = false;
			Toast.makeText(activity, "请在WIFI环境下进行文件下载", 1000).show();
		}

		return started;
	}

	// 设置下载保存的路径
	public static String FilePath(String url) {
		// The file root, a "/" and the file name taken from the url.
		return LXH_DownloadManager.FILE_ROOT + "/" + StrUtil.getFileNameFromUrl(url);
	}

}
