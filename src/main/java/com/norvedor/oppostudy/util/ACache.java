package com.norvedor.oppostudy.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存: each key is one file in the "ACache" folder of the app's cache folder. The first line
 * of a file holds the time in milliseconds when the value expires (-1 for never), the rest is the
 * value.
 */
public class ACache {
	static final String DIR_NAME = "ACache";
	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), DIR_NAME);
		synchronized (INSTANCES) {
			ACache cache = INSTANCES.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				INSTANCES.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	/**
	 * Stores value under key for saveTime seconds.
	 */
	public void put(String key, String value, int saveTime) {
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		synchronized (this) {
			cacheDir.mkdirs();
			Writer out = null;
			try {
				out = new OutputStreamWriter(new FileOutputStream(newFile(key)), "UTF-8");
				out.write(deadline + "\n");
				out.write(value);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns null when the key is missing or its time is over; an expired file is removed.
	 */
	public String getAsString(String key) {
		synchronized (this) {
			File file = newFile(key);
			if (!file.exists()) {
				return null;
			}
			BufferedReader in = null;
			String deadline;
			StringBuilder value = new StringBuilder();
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				deadline = in.readLine();
				char[] buf = new char[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					value.append(buf, 0, n);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			long time;
			try {
				time = Long.parseLong(deadline);
			} catch (NumberFormatException e) {
				time = 0;
			}
			if (time != -1 && System.currentTimeMillis() > time) {
				file.delete();
				return null;
			}
			return value.toString();
		}
	}

	public boolean remove(String key) {
		synchronized (this) {
			return newFile(key).delete();
		}
	}

	public void clear() {
		synchronized (this) {
			File[] files = cacheDir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Bytes held by the cache files.
	 */
	public long getCacheSize() {
		long size = 0;
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		return size;
	}

	private File newFile(String key) {
		// the key is used as the file name; "/" would leave the folder
		return new File(cacheDir, key.replace(File.separatorChar, '_'));
	}
}
