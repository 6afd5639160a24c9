// Stand-in for the com.sunontalent.sunmobile library (not served by any registry): the list of
// downloads. Tasks run on the DownloadThreadPool's executor; files go to a folder under the
// Application given to OkHttpUtils.init, and the list is kept in SharedPreferences so finished
// and paused downloads are known again after a restart.
package com.sunontalent.sunmobile.okhttp.server.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.sunontalent.sunmobile.okhttp.OkHttpUtils;
import com.sunontalent.sunmobile.okhttp.listener.DownloadListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
	private static final String PREFS = "sunmobile_downloads";
	private static final String KEY_TASKS = "tasks";

	private static DownloadManager sInstance;

	private final Context mContext;
	private final DownloadThreadPool mThreadPool = new DownloadThreadPool();
	private final List<DownloadInfo> mTasks = new ArrayList<DownloadInfo>();
	private final String mTargetFolder;

	public static synchronized DownloadManager getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadManager(OkHttpUtils.getContext());
		}
		return sInstance;
	}

	private DownloadManager(Context context) {
		if (context == null) {
			throw new IllegalStateException("OkHttpUtils.init must run first");
		}
		mContext = context;
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		mTargetFolder = dir.getAbsolutePath();
		load();
	}

	public DownloadThreadPool getThreadPool() {
		return mThreadPool;
	}

	public synchronized List<DownloadInfo> getAllTask() {
		return new ArrayList<DownloadInfo>(mTasks);
	}

	/** The download of this URL, or null when it was never added. */
	public synchronized DownloadInfo getDownloadInfo(String url) {
		for (DownloadInfo info : mTasks) {
			if (info.getUrl().equals(url)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Starts (or resumes) the download of the URL and gives it the listener. A download that is
	 * waiting, running or finished is not started again. Returns null for an empty URL.
	 */
	public synchronized DownloadInfo addTask(String url, DownloadListener listener) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		DownloadInfo info = getDownloadInfo(url);
		if (info == null) {
			info = new DownloadInfo(url, newTargetPath(url));
			mTasks.add(info);
		}
		info.setListener(listener);
		int state = info.getState();
		if (state == DownloadInfo.WAITING || state == DownloadInfo.DOWNLOADING || state == DownloadInfo.FINISH) {
			return info;
		}
		DownloadTask task = new DownloadTask(info, this);
		info.setTask(task);
		info.setState(DownloadInfo.WAITING);
		store();
		if (listener != null) {
			listener.onProgress(info);
		}
		mThreadPool.getExecutor().execute(task.getRunnable());
		return info;
	}

	public synchronized void pauseTask(String url) {
		DownloadInfo info = getDownloadInfo(url);
		if (info != null && info.getTask() != null) {
			info.getTask().pause();
		}
	}

	public synchronized void pauseAllTask() {
		for (DownloadInfo info : mTasks) {
			if (info.getTask() != null) {
				info.getTask().pause();
			}
		}
	}

	/** Stops the download, forgets it and deletes its file. */
	public synchronized void removeTask(String url) {
		DownloadInfo info = getDownloadInfo(url);
		if (info == null) {
			return;
		}
		if (info.getTask() != null) {
			info.getTask().pause();
			mThreadPool.getExecutor().remove(info.getTask().getRunnable());
		}
		info.removeListener();
		mTasks.remove(info);
		new File(info.getTargetPath()).delete();
		store();
	}

	/** A file in the target folder named after the URL's last path segment, unique among tasks. */
	private String newTargetPath(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		if (TextUtils.isEmpty(name)) {
			name = "download_" + Integer.toHexString(url.hashCode());
		}
		String base = name;
		String ext = "";
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			base = name.substring(0, dot);
			ext = name.substring(dot);
		}
		String path = new File(mTargetFolder, name).getAbsolutePath();
		for (int i = 1; pathTaken(path); i++) {
			path = new File(mTargetFolder, base + "(" + i + ")" + ext).getAbsolutePath();
		}
		return path;
	}

	private boolean pathTaken(String path) {
		for (DownloadInfo info : mTasks) {
			if (info.getTargetPath().equals(path)) {
				return true;
			}
		}
		return false;
	}

	/** Writes the list of downloads to the preferences. */
	synchronized void store() {
		JSONArray array = new JSONArray();
		try {
			for (DownloadInfo info : mTasks) {
				JSONObject o = new JSONObject();
				o.put("url", info.getUrl());
				o.put("targetPath", info.getTargetPath());
				o.put("state", info.getState());
				o.put("totalLength", info.getTotalLength());
				o.put("downloadLength", info.getDownloadLength());
				array.put(o);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs().edit().putString(KEY_TASKS, array.toString()).apply();
	}

	/** Reads the stored list; a download cut off by the restart counts as paused. */
	private void load() {
		String stored = prefs().getString(KEY_TASKS, null);
		if (stored == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				DownloadInfo info = new DownloadInfo(o.getString("url"), o.getString("targetPath"));
				int state = o.getInt("state");
				File file = new File(info.getTargetPath());
				if (state == DownloadInfo.WAITING || state == DownloadInfo.DOWNLOADING) {
					state = DownloadInfo.PAUSE;
				}
				if (state == DownloadInfo.FINISH && !file.exists()) {
					state = DownloadInfo.NONE;
				}
				info.setState(state);
				info.setTotalLength(o.getLong("totalLength"));
				info.setDownloadLength(file.exists() ? file.length() : 0);
				mTasks.add(info);
			}
		} catch (JSONException e) {
			mTasks.clear();
		}
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
