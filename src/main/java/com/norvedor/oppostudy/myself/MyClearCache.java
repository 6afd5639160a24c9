package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.download.FileDownloader;
import com.norvedor.oppostudy.myself.adapter.MyClearCacheAdapter;
import com.norvedor.oppostudy.resultback.SimpleResultBack;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * 清理缓存
 */

public class MyClearCache extends Activity implements View.OnClickListener,
		SimpleResultBack {

	ListView lv;
	Button clear_cache_bt;
	String[] cacheOptions = { "清理1个月前的缓存", "清理2个月前的缓存", "清理3个月前的缓存", "清理全部缓存" };
	MyClearCacheAdapter cacheAdapter;
	CheckBox rd;
	long fileDate;
	String sdPath;
	File cacheDir;
	Calendar calendar;
	Date date = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_cache);
		// Cache images live under the downloader's work directory.
		sdPath = FileDownloader.mWorkDir + "download/cache_images";
		cacheDir = new File(sdPath);
		findById();
		// initView must run before getDate, because getDate writes into calendar.
		initView();
		fileDate = getDate(sdPath);
	}

	private void findById() {
		lv = (ListView) findViewById(R.id.clear_cache_lv);
		clear_cache_bt = (Button) findViewById(R.id.clear_cache_bt);
		clear_cache_bt.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		calendar = Calendar.getInstance();

		cacheAdapter = new MyClearCacheAdapter(this, cacheOptions, this);
		lv.setAdapter(cacheAdapter);
	}

	/**
	 * 清空缓存
	 */
	private void clearCache() {
		Toast.makeText(this, "正在清空缓存", 2000).show();
	}

	private void deleteOlderThanMonths(int months) {
		Calendar cutoff = Calendar.getInstance();
		cutoff.add(Calendar.MONTH, -months);
		deleteOlderThan(cacheDir, cutoff.getTimeInMillis());
	}

	private void deleteOlderThan(File dir, long cutoff) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteOlderThan(file, cutoff);
			} else if (file.lastModified() < cutoff) {
				file.delete();
			}
		}
	}

	/**
	 * Each recursive call uses its own local file, so the field cacheDir keeps referring to the cache
	 * directory. The
	 * result is the last file's modification time, or the time calendar was created if no file was
	 * found.
	 */
	public long getDate(String sdPath) {
		File f = new File(sdPath);
		if (f.isDirectory()) {
			File[] files = f.listFiles();

			for (int i = 0; i < files.length; i++) {
				getDate(files[i].getAbsolutePath());
			}
		} else if (f.isFile()) {
			date = new Date(f.lastModified());
			calendar.setTime(date);
		}
		return calendar.getTimeInMillis();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	@Override
	public void resultBack(Object obj) {
		// Positions 0–2 are the one-, two- and three-month options. Any other position deletes
		// every cached file under cacheDir.
		if (obj instanceof Integer) {
			int position = (Integer) obj;
			if (position == 0) {
				// Each cached file's own modification time is compared with the cutoff.
				deleteOlderThanMonths(1);
			} else if (position == 1) {
				deleteOlderThanMonths(2);
			} else if (position == 2) {
				deleteOlderThanMonths(3);
			} else {
				deleteOlderThan(cacheDir, Long.MAX_VALUE);
			}
		}
	}

}
