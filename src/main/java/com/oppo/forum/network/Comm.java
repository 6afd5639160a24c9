/*
 * Fetches a server response for a request id, stores the body in the shared Data.XMLMAP map and
 * tells an OnDownloadListener, which then reads the text back through the static getters as JSON
 * or as XPath values. The load overloads send through LXH_HttpClient, as a GET or, after
 * setParams, a POST. While the request runs they show a progress dialog or a given layout, and on
 * success they cache the body per URL with TextCacheUtil. With needShowCache set, they post the
 * URL to handler so the listener gets the cached text through onReadCache. The AsyncTask methods
 * are a separate path: execute(id, url) runs a blocking GET and stores the result under that id on
 * the UI thread.
 */
package com.oppo.forum.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.util.TextCacheUtil;
import com.norvedor.oppostudy.LoginActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Comm extends AsyncTask<String, Integer, String> {

	private static String TAG = "Comm";

	/**
	 * Static, so each new Comm replaces it for every instance; dialogs, toasts and the login
	 * redirect in the static getJSONObject all use the Activity passed most recently.
	 */
	private static Activity mContext;
	static RelativeLayout loadingLayout;

	/**
	 * Key under which the body is stored in Data.XMLMAP and the dialog in Data.pmap, and the id
	 * handed to the listener.
	 */
	private String mId = null;
	/**
	 * Only the exact text "true" turns on the dialog or loading layout; onPreExecute reads it too,
	 * so the default shows a dialog there.
	 */
	private String mDialgFlag = "true";
	private String mUrl = null;
	private String mPost = null;
	/**
	 * Only setParams writes this, so once it is set every later load on this instance is a POST.
	 */
	private RequestParams mParams = null;

	private LXH_HttpClient asyncHttpClient;

	private OnDownloadListener mDownListener;

	public OnDownloadListener getmDownListener() {
		return mDownListener;
	}

	public void setmDownListener(OnDownloadListener mDownListener) {
		this.mDownListener = mDownListener;
	}

	public Comm(Activity context) {
		MyLog.i(TAG, "-------->Activity--" + context.isFinishing());
		mContext = context;
		MyLog.i(TAG, "-------->Activity--" + context.isFinishing());

	}

	/** Parameters, such as passwords, that the loads send in a POST body instead of the URL. */
	public void setParams(RequestParams params) {
		mParams = params;
	}

	/** A GET of url, or a POST to it of the parameters set. */
	private void send(String url, LXH_HttpResponseHandler handler) {
		if (mParams == null) {
			asyncHttpClient.get(url, handler);
		} else {
			asyncHttpClient.post(url, mParams, handler);
		}
	}

	/**
	 * Returns the array at key mode of the JSON object stored under id; null when nothing is
	 * stored, the text cannot be tokenized, or mode is absent or not an array.
	 */
	public static JSONArray getJSONArray(String id, String mode) {

		JSONArray result = null;

		JSONObject obj = getJSONObject(id);

		try {
			if (obj != null)
				result = obj.getJSONArray(mode);
		} catch (JSONException e1) {
			MyLog.i(TAG, "JSONArray getJSONArray(String id,String name)");
		}

		return result;
	}

	/**
	 * Returns the body stored under id as compact JSON, null when nothing is stored, and an empty
	 * string when it is not a JSON object or parsing fails. It also checks for the login-required
	 * reply: {"Status":-1,"Message":{"messageval":"to_login"}} logs the user out through mContext,
	 * and the text is still returned if that succeeds.
	 */
	public static String getJSONObject(String id, final Activity activity) {

		String value = null;
		JSONObject result = null;
		try {
			value = Data.XMLMAP.get(id);
			if (value == null) {
				return null;
			}
			try {
				// Tokenizing and rebuilding gives the compact form, so {"a" : 1} comes back as
				// {"a":1}; a top-level array fails the cast and ends at the empty-string return.
				value = ((JSONObject) new JSONTokener(value).nextValue()).toString();
				result = new JSONObject(value);
				if (result.has("Status") && result.has("Message")) {
					int status = result.getInt("Status");
					// When both keys exist, Message must be an object holding messageval, or this
					// throws and the method returns an empty string.
					String messageval = result.getJSONObject("Message").getString("messageval");
					// Status -1 with one of these two codes clears APP.map and the "sunlist" and
					// "sunUser" preferences, opens LoginActivity, exits the app and finishes
					// mContext. A body without "codeDesc" passes an empty codeDesc.
					if (status == -1) {
						if ("to_login".equals(messageval)
								|| "profile_passwd_illegal".equals(messageval)) {
							// Failures here are swallowed so that the second block, which starts
							// LoginActivity, still runs.
							try {
								APP.map.clear();
								SharedPreferences prf;
								prf = mContext.getSharedPreferences("sunlist",
										Context.MODE_APPEND);
								prf.edit().clear().commit();
							} catch (Exception e) {
							}

							try {
								SharedPreferences prf;
								prf = mContext.getSharedPreferences("sunlist",
										Context.MODE_APPEND);
								prf.edit().clear().commit();
								prf = mContext.getSharedPreferences("sunUser",
										Context.MODE_APPEND);
								prf.edit().clear().commit();
								Intent mIntent = new Intent(mContext,
										LoginActivity.class);
								mIntent.putExtra("token", "token");
								mIntent.putExtra("codeDesc",
										result.optString("codeDesc"));
								mContext.startActivity(mIntent);
								APP.exit();
								mContext.finish();
							} catch (Exception e) {
								MyLog.i(TAG,
										"String getJSONObject(String id,Activity activity)");
								e.printStackTrace();
								return "";
							}
						}
					}
				}
			} catch (Exception e) {
				MyLog.i(TAG,
						"String getJSONObject(String id,Activity activity)");
				e.printStackTrace();
				return "";
			}

		} catch (Exception e1) {
			MyLog.i(TAG, "String getJSONObject(String id,Activity activity)");
			return null;
		}

		return value;
	}

	/**
	 * Null when nothing is stored or the text cannot be tokenized; a body whose top level is not
	 * an object throws ClassCastException to the caller, as only JSONException is caught.
	 */
	public static JSONObject getJSONObject(String id) {
		JSONObject result = null;
		String value;
		try {
			value = Data.XMLMAP.get(id);
			if (value == null) {
				return null;
			}
			result = (JSONObject) new JSONTokener(value).nextValue();
		} catch (JSONException e) {
			MyLog.i(TAG, " JSONObject getJSONObject(String id)");
		}

		return result;
	}

	/**
	 * mode is an XPath expression evaluated on the stored body, which is parsed anew on each call.
	 */
	public static String getValue(String id, String mode) {
		return ParserXML.getValue(Data.XMLMAP.get(id), mode);
	}

	public static NodeList getNodeList(String id, String mode) {
		return ParserXML.getNodeList(Data.XMLMAP.get(id), mode);
	}

	public static String getValue(Node doc, String mode) {
		return ParserXML.getValue(doc, mode);
	}

	public void load(String id, String url, String post) {
	}

	/**
	 * The callbacks read mId, mDialgFlag and mPost from the fields, not from the arguments, so
	 * they see the values of the latest load on this instance.
	 */
	public synchronized void load(final String id, final String url,
			final String post, final String dialogFlag, boolean needShowCache) {

		asyncHttpClient = new LXH_HttpClient();
		mId = id;
		mDialgFlag = dialogFlag;
		mUrl = url;
		if (StrUtil.isEmpty(post)) {
			mPost = "拼命加载中...";
		} else {
			mPost = post;
		}
		this.mNeedShowCache = needShowCache;
		MyLog.d("URL", url);

		// This thread posts the URL to handler when needShowCache is set.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mNeedShowCache) {
					Message msg = new Message();
					msg.obj = url;
					handler.sendMessage(msg);
				}

			}
		}).start();

		// An AsyncTask can be executed only once, so a second load on the same Comm with
		// needShowCache false throws IllegalStateException.
		if (!mNeedShowCache) {
			readCache.execute(url);
		}

		send(url, new LXH_HttpResponseHandler() {
			@Override
			public synchronized void onStart() {
				// A dialog already registered in Data.pmap under this id, from any instance, stops
				// a new one, so overlapping requests with the same id share one dialog.
				if (mDialgFlag.contentEquals("true")
						&& !mContext.isFinishing()
						&& Data.pmap.get(mId) == null) {
					progressDialog = new MyProgressDialog(mId, mContext,
							R.style.CustomProgressDialog, Comm.this);
					progressDialog.setTextName(mPost);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();

					Data.pmap.put(mId, progressDialog);
					MyLog.i(TAG, " ------>progressDialog");
				}

				super.onStart();
			}

			@Override
			public synchronized void onFinish() {
				super.onFinish();

				// Removing the pmap entry lets the next request with this id show a dialog again.
				if (!mContext.isFinishing()
						&& mDialgFlag.contentEquals("true")
						&& progressDialog != null
						&& Data.pmap.get(mId) != null) {
					MyLog.i(TAG, " ------>progressDialog.dismiss()");
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Data.pmap.remove(mId);

					MyLog.i(TAG, " ------>progressDialog.dismiss()");
				}
			}

			@Override
			public synchronized void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Request failures report code 0; the AsyncTask path reports 111.
				mDownListener.onError(mId, 0);
				Toast.makeText(mContext, "链接超时", 2000).show();
				if (!mContext.isFinishing()
						&& mDialgFlag.contentEquals("true")
						&& progressDialog != null
						&& Data.pmap.get(mId) != null) {
					MyLog.i(TAG, " ------>progressDialog.dismiss()");
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					Data.pmap.remove(mId);

					MyLog.i(TAG, " ------>progressDialog.dismiss()");
				}
			}

			@Override
			public synchronized void onSuccess(String content) {

				super.onSuccess(content);

				if (content != null) {
					// Stored before the listener runs, since listeners read the body back through
					// the static getters by id.
					Data.XMLMAP.put(mId, content);
					MyLog.d("Content", content);
					if (mDownListener != null) {
						// The value cached is whatever getJSONObject(mId, mContext) returns, which
						// may be null or empty, and that call also runs the login-required check.
						TextCacheUtil.saveCache(mContext, url,
								getJSONObject(mId, mContext));
						mDownListener.onFinish(mId);
					}
				} else {
					mDownListener.onError(mId, 0);
					Toast.makeText(mContext, "获取数据失败", 2000).show();
				}
			}

		});

	}

	/**
	 * Variant that shows layout instead of a dialog. loadingLayout is static, so it is shared by
	 * all instances. post is stored as given, and readCache is not run.
	 */
	public synchronized void load(final String id, final String url,
			final String post, final String dialogFlag, RelativeLayout layout,
			boolean needShowCache) {
		mId = id;
		mDialgFlag = dialogFlag;
		mUrl = url;
		mPost = post;
		asyncHttpClient = new LXH_HttpClient();
		this.mNeedShowCache = needShowCache;
		loadingLayout = layout;
		asyncHttpClient.setTimeout(500000);
		MyLog.d("URL", url);

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mNeedShowCache) {
					Message msg = new Message();
					msg.obj = url;
					handler.sendMessage(msg);
				}

			}
		}).start();

		send(url, new LXH_HttpResponseHandler() {
			@Override
			public synchronized void onStart() {
				// "true".equals accepts a null flag and then leaves the layout alone, where
				// contentEquals in the other overload would throw.
				if ("true".equals(mDialgFlag)) {
					loadingLayout.setVisibility(RelativeLayout.VISIBLE);
				}
				super.onStart();
			}

			@Override
			public synchronized void onFinish() {
				if ("true".equals(mDialgFlag)) {
					loadingLayout.setVisibility(RelativeLayout.GONE);
				}
				super.onFinish();
			}

			@Override
			public synchronized void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mDownListener.onError(mId, 0);
				Toast.makeText(mContext, "链接超时", 2000).show();

			}

			@Override
			public synchronized void onSuccess(String content) {
				super.onSuccess(content);
				if (content != null) {
					Data.XMLMAP.put(mId, content);
					MyLog.d("Content", content);
					if (mDownListener != null) {
						TextCacheUtil.saveCache(mContext, url,
								getJSONObject(mId, mContext));
						mDownListener.onFinish(mId);

					}
				} else {
					mDownListener.onError(mId, 0);
					Toast.makeText(mContext, "获取数据失败", 2000).show();
				}

			}
		});
	}

	// from AsyTask

	private MyProgressDialog progressDialog = null;

	private String commState = "error";

	protected void dialogError(String msg) {
		Toast.makeText(mContext, "链接失败", 2000).show();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		if (mContext.isFinishing()) {

		}

		// This dialog keeps the default text and is not registered in Data.pmap, unlike the ones
		// the load methods create.
		if (mDialgFlag.contentEquals("true") && !mContext.isFinishing()) {
			progressDialog = new MyProgressDialog(mId, mContext,
					R.style.CustomProgressDialog, this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			MyLog.i(TAG, " ------>progressDialog");
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// 取得HttpClient 对象
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String url = params[1];
			mId = params[0];
			// 请求超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			// 读取超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 60000);
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpclient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				InputStream in = entity.getContent();
				long length = entity.getContentLength();

				ByteArrayOutputStream result = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];

				int bytesRead = 0;
				int count = 0;
				while ((bytesRead = in.read(buffer)) != -1) {
					result.write(buffer, 0, bytesRead);
					count += bytesRead;
					// Example: after 4096 of 8192 bytes percent is 50.0, published as 50; an
					// unknown length of -1 makes it negative.
					float percent = (float) count / length * 100f;
					this.publishProgress((int) percent);
					// Each read of up to 4096 bytes is followed by a 500 ms pause, so a 40960-byte
					// body takes at least 5 seconds.
					Thread.sleep(500);
				}
				commState = "ok";
				Data.APP = new String(result.toByteArray(), "UTF-8");
				return new String(result.toByteArray(), "UTF-8");
			} else {
				commState = "error";
				return null;
			}
		} catch (Exception e) {
			commState = "error";
			MyLog.i(TAG, " ------>doInBackground");
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread. Success stores the body under mId and notifies the listener;
		// failure shows a toast and reports 111.
		if (commState == "ok") {
			Data.XMLMAP.put(mId, result);
			if (mDownListener != null) {
				mDownListener.onFinish(mId);
			}

		} else {
			dialogError("comm error");
			mDownListener.onError(mId, 111);
		}

		if (!mContext.isFinishing() && mDialgFlag.contentEquals("true")
				&& progressDialog != null) {
			MyLog.i(TAG, " ------>progressDialog.dismiss()");
			progressDialog.dismiss();
			MyLog.i(TAG, " ------>progressDialog.dismiss()");
		}
	}

	@Override
	protected void onCancelled() {
	}

	/**
	 * Created with no Looper, so it delivers on the thread that constructs Comm; each message's
	 * obj is a URL, whose cached text goes to onReadCache with the current mId.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				String cacheData = TextCacheUtil.readCache(mContext,
						(String) msg.obj);
				mDownListener.onReadCache(mId, cacheData);
			}

		}

	};

	private boolean mNeedShowCache = false;

	// 建立一个下载完成的回调..
	public interface OnDownloadListener {
		public void onFinish(String id);

		public void onError(String id, int errorCode);

		public void onCancel(String id);

		public void onProgress(int maxProgress, int progress);

		public void onReadCache(String id, String data);
	}

	// 设置下载监听.
	public synchronized void setOnDownloadListener(OnDownloadListener l) {
		this.mDownListener = l;
	}

	private ReadCache readCache = new ReadCache();

	private class ReadCache extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			if (mNeedShowCache) {
				Message msg = new Message();
				msg.obj = params[0];
				handler.sendMessage(msg);
			}
			return null;
		}

	}

}
