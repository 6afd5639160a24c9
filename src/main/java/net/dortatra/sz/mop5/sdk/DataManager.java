package net.dortatra.sz.mop5.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.dortatra.sz.mop5.sdk.column.ColumnBean;
import net.dortatra.sz.mop5.sdk.media.MediaBean;
import net.dortatra.sz.mop5.sdk.media.MediaListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of the mop5 server (host:port given to init; the system property
 * "net.dortatra.sz.mop5.server" replaces it when set). Requests are HTTP with form or query
 * parameters, answers are JSON objects whose "code" is 0 on success:
 * <ul>
 * <li>POST /mop5/login with user, password, serial: {"code":0,"token":"..."}</li>
 * <li>GET /mop5/columns?token=: {"code":0,"list":[{"id":1,"pid":0,"title":"..."}]}</li>
 * <li>GET /mop5/media?token=&columnid=&page=&pagesize=[&filter1..10=]:
 * {"code":0,"list":[{"id":1,"title":"..."}]}</li>
 * </ul>
 */
public class DataManager {

	private static final String TAG = "DataManager";
	private static final String SERVER_PROPERTY = "net.dortatra.sz.mop5.server";
	private static final int TIMEOUT = 10 * 1000;

	private static final int MSG_INIT_OK = 0;
	private static final int MSG_INIT_FAIL = 1;

	private static String sServer;
	private static String sToken;
	private static ArrayList<ColumnBean> sColumns;
	/** Counts init/deInit calls, so an older init's late answer is dropped. */
	private static int sGeneration = 0;

	/**
	 * Logs in on a background thread; the handler then gets 0 (logged in) or 1 (failed). The
	 * columns are loaded after a login, until then getColumnByPid returns null.
	 */
	public static void init(Context context, String server, String user, String password, String serial,
			final Handler handler) {
		final int generation;
		final String host = System.getProperty(SERVER_PROPERTY, server);
		final Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("user", user);
		form.put("password", password);
		form.put("serial", serial);
		synchronized (DataManager.class) {
			generation = ++sGeneration;
			sServer = host;
			sToken = null;
			sColumns = null;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String token = null;
				try {
					JSONObject login = request("http://" + host + "/mop5/login", form, true);
					if (login != null) {
						token = login.optString("token", null);
					}
				} catch (Exception e) {
					Log.e(TAG, "login: " + e);
				}
				synchronized (DataManager.class) {
					if (generation != sGeneration) {
						return;
					}
					sToken = token;
				}
				handler.sendEmptyMessage(token != null ? MSG_INIT_OK : MSG_INIT_FAIL);
				if (token != null) {
					loadColumns(generation, host, token);
				}
			}
		}, "DataManager").start();
	}

	/** Forgets the login and the loaded data. */
	public static synchronized void deInit() {
		sGeneration++;
		sServer = null;
		sToken = null;
		sColumns = null;
	}

	/** The columns under the column pid (0: the top level), or null while they are not loaded. */
	public static synchronized ArrayList<ColumnBean> getColumnByPid(int pid) {
		if (sColumns == null) {
			return null;
		}
		ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
		for (ColumnBean bean : sColumns) {
			if (bean.getPid() == pid) {
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * One page of the column's media (page counted from 0). A filter that is not null is sent as
	 * filterN. Returns null when not logged in or when the server does not answer.
	 */
	public static MediaListBean getMediaList(int columnId, String filter1, String filter2, String filter3,
			String filter4, String filter5, String filter6, String filter7, String filter8, String filter9,
			String filter10, int pageIndex, int pageSize) {
		String server;
		String token;
		synchronized (DataManager.class) {
			server = sServer;
			token = sToken;
		}
		if (token == null) {
			return null;
		}
		Map<String, String> query = new LinkedHashMap<String, String>();
		query.put("token", token);
		query.put("columnid", String.valueOf(columnId));
		query.put("page", String.valueOf(pageIndex));
		query.put("pagesize", String.valueOf(pageSize));
		String[] filters = {filter1, filter2, filter3, filter4, filter5, filter6, filter7, filter8, filter9, filter10};
		for (int i = 0; i < filters.length; i++) {
			if (filters[i] != null) {
				query.put("filter" + (i + 1), filters[i]);
			}
		}
		try {
			JSONObject answer = request("http://" + server + "/mop5/media", query, false);
			if (answer == null) {
				return null;
			}
			ArrayList<MediaBean> list = new ArrayList<MediaBean>();
			JSONArray array = answer.optJSONArray("list");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				MediaBean bean = new MediaBean();
				bean.setId(o.optInt("id"));
				bean.setTitle(o.optString("title"));
				list.add(bean);
			}
			MediaListBean bean = new MediaListBean();
			bean.setList(list);
			return bean;
		} catch (Exception e) {
			Log.e(TAG, "getMediaList: " + e);
			return null;
		}
	}

	private static void loadColumns(int generation, String host, String token) {
		ArrayList<ColumnBean> columns = null;
		try {
			Map<String, String> query = new LinkedHashMap<String, String>();
			query.put("token", token);
			JSONObject answer = request("http://" + host + "/mop5/columns", query, false);
			if (answer != null) {
				columns = new ArrayList<ColumnBean>();
				JSONArray array = answer.optJSONArray("list");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					ColumnBean bean = new ColumnBean();
					bean.setId(o.optInt("id"));
					bean.setPid(o.optInt("pid"));
					bean.setTitle(o.optString("title"));
					columns.add(bean);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "loadColumns: " + e);
		}
		synchronized (DataManager.class) {
			if (generation == sGeneration) {
				sColumns = columns;
			}
		}
	}

	/** Sends the request; returns the answer when its code is 0, else null. */
	private static JSONObject request(String url, Map<String, String> params, boolean post)
			throws IOException, JSONException {
		StringBuilder encoded = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			encoded.append(encoded.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + encoded).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(encoded.toString().getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			return answer.optInt("code", -1) == 0 ? answer : null;
		} finally {
			conn.disconnect();
		}
	}
}
