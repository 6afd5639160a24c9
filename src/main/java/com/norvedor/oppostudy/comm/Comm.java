/*
 * Fetches text from a server for a caller-chosen request id, stores the body in Data.XMLMAP under
 * that id and reports to OnDownloadListener by the same id. The two load overloads use the
 * asynchronous HTTP client. One shows a MyProgressDialog registered per id in Data.pmap, and the
 * other shows and hides a shared loading layout. When run as an AsyncTask with (id, url), the
 * class does a blocking GET in doInBackground and stores the result in onPostExecute. The static
 * getters read a stored body back as JSON, or as XML through ParserXML. Failure paths call the
 * listener directly, so a listener must be set before loading.
 */
package com.norvedor.oppostudy.comm;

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
import com.norvedor.oppostudy.LoginActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.util.TextCacheUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Comm extends AsyncTask<String, Integer, String> {
	/**
	 * Activity used for dialogs, toasts, preferences and the text cache; several callbacks check
	 * isFinishing before touching the dialog.
	 */
	private Activity mContext;
	private String mId = null;
	/**
	 * Progress UI is shown only when this holds exactly "true". It starts as "true", so the
	 * AsyncTask path shows a dialog unless a load call changed the value.
	 */
	private String mDialgFlag = "true";
	private String mUrl = null;
	private String mPost = null;
	private RequestParams mParams = null;
	private MyProgressDialog progressDialog = null;
	/**
	 * Set to "ok" or "error" in doInBackground on the worker thread, then read in onPostExecute to
	 * choose between onFinish and onError.
	 */
	private String commState = "error";
	private static String TAG = "Comm";
	private boolean mNeedShowCache = false;
	/**
	 * Replaced with a new client on every load call.
	 */
	private LXH_HttpClient asyncHttpClient;
	private OnDownloadListener mDownListener;

	/**
	 * Static, so every Comm shares it: the latest call to the second load overload decides which
	 * layout all pending handlers of that overload show and hide.
	 */
	static RelativeLayout loadingLayout;

	/**
	 * Must be constructed on a thread with a Looper, because the handler field initializer creates
	 * a Handler bound to the current thread.
	 */
	public Comm(Activity mContext) {
		MyLog.i(TAG, "-------->Activity--" + mContext.isFinishing());
		this.mContext = mContext;
		MyLog.i(TAG, "-------->Activity--" + mContext.isFinishing());

	}

	public OnDownloadListener getmDownListener() {
		return mDownListener;
	}

	public void setmDownListener(OnDownloadListener mDownListener) {
		this.mDownListener = mDownListener;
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
	 * Returns the array under name in the stored JSON object for id. Returns null when nothing is
	 * stored, the text is not valid JSON, or the key is missing or not an array.
	 */
	public static JSONArray getJSONArray(String id, String name) {
		JSONObject jo = null;
		JSONArray ja = null;

		jo = getJSONObject(id);
		if (jo != null) {
			try {
				ja = jo.getJSONArray(name);
			} catch (JSONException e) {
				MyLog.i(TAG, "JSONArray getJSONArray(String id,String name)");
			}
		}
		return ja;
	}

	/**
	 * Returns the stored text for id, re-serialized from its parsed JSON object. Returns null when
	 * nothing is stored for id, and an empty string when the text does not parse to an object or
	 * lacks an integer code. For example, stored [1] fails the cast and yields an empty string,
	 * while {"code":0} yields {"code":0}.
	 */
	public static String getJSONObject(String id, Activity activity) {
		JSONObject jo = null, jo2 = null;
		String JSON = null, xml2 = null;
		try {
			xml2 = Data.XMLMAP.get(id);
			if (xml2 != null) {
				try {
					JSONTokener jsonParser = new JSONTokener(xml2);
					jo = (JSONObject) jsonParser.nextValue();
					JSON = jo.toString();
					jo2 = new JSONObject(JSON);
					// getInt throws when code is absent or not convertible to int, which leads to
					// the empty-string return below.
					int code = jo2.getInt("code");
					// code -99: clear the stored data and go back to the login screen
					if (code == -99) {
						try {
							APP.map.clear();
							SharedPreferences sh2 = activity
									.getSharedPreferences("sunlist",
											Context.MODE_APPEND);
							sh2.edit().clear().commit();
						} catch (Exception e) {
						}
						// Clears the stored user preferences, opens LoginActivity with the
						// server's codeDesc, exits the app and finishes the activity. If any of
						// this throws, the method returns an empty string instead of the JSON.
						try {
							SharedPreferences sh2 = activity
									.getSharedPreferences("sunlist",
											Context.MODE_APPEND);
							sh2.edit().clear().commit();

							SharedPreferences sh = activity
									.getSharedPreferences("sunUser",
											Context.MODE_APPEND);
							sh.edit().clear().commit();
							Intent intent = new Intent(activity, LoginActivity.class);
							intent.putExtra("token", "token");
							intent.putExtra("codeDesc", jo2.getString("codeDesc"));
							activity.startActivity(intent);
							APP.exit();
							activity.finish();
						} catch (Exception e) {
							MyLog.i(TAG, "String getJSONObject(String id,Activity activity)");
							e.printStackTrace();
							return "";
						}
					}
					return JSON;
				} catch (Exception e) {
					MyLog.i(TAG, "String getJSONObject(String id,Activity activity)");
					e.printStackTrace();
				}
				return "";
			}
			return null;

		} catch (Exception e) {
		}
		MyLog.i(TAG, "String getJSONObject(String id,Activity activity)");
		return null;
	}

	/**
	 * Parses the stored text for id and returns null when nothing is stored or the text is not
	 * valid JSON. Only JSONException is caught, so text whose top value is not an object, such as
	 * an array, makes the cast throw to the caller.
	 */
	public static JSONObject getJSONObject(String id) {
		JSONObject jo = null;
		String JSON = null;
		try {
			JSON = Data.XMLMAP.get(id);
			if (JSON != null) {
				JSONTokener jsonParser = new JSONTokener(JSON);
				jo = (JSONObject) jsonParser.nextValue();
			}
		} catch (JSONException e) {
			MyLog.i(TAG, " JSONObject getJSONObject(String id)");
		}
		return jo;
	}

	/**
	 * Parses the stored text for id as XML, evaluates the XPath mode against it and returns the
	 * first match's text content.
	 */
	public static String getValue(final String id, final String mode) {
		return ParserXML.getValue(Data.XMLMAP.get(id), mode);
	}

	public static NodeList getNodeList(final String id, final String mode) {
		return ParserXML.getNodeList(Data.XMLMAP.get(id), mode);
	}

	public static String getValue(Node doc, final String mode) {
		return ParserXML.getValue(doc, mode);
	}

	/**
	 * The handlers read mId and mDialgFlag from the fields when they run, not from the arguments.
	 * A second load on the same instance before the first finishes therefore makes the first
	 * request's callbacks use the newer id.
	 */
	public synchronized void load(final String id, String url,
			final String post, final String flag, boolean needShowCache) {
		try {
			asyncHttpClient = new LXH_HttpClient();
			mId = id;
			mDialgFlag = flag;
			mUrl = url;
			mPost = post;
			mNeedShowCache = needShowCache;
			MyLog.d("URL",url);
			send(url,
					new LXH_HttpResponseHandler() {
						@Override
						public synchronized void onStart() {
							if (mDialgFlag.contentEquals("true")
									&& !mContext.isFinishing()) {
								// A dialog is created only when none is registered for this id, so
								// concurrent loads with the same id share one dialog.
								if (Data.pmap.get(mId) == null) {
									try {
										progressDialog = new MyProgressDialog(
												mId,
												mContext,
												R.style.CustomProgressDialog,
												Comm.this);
										progressDialog
												.setCanceledOnTouchOutside(false);
										progressDialog.show();
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Registering the dialog lets this instance's onFinish or
									// onFailure find and remove it.
									Data.pmap.put(mId, progressDialog);
									MyLog.i(TAG, " ------>progressDialog");
								}
							}
							super.onStart();
						}

						public synchronized void onFinish() {
							super.onFinish();
							if (!mContext.isFinishing()
									&& mDialgFlag.contentEquals("true")) {
								// Only the instance that created the dialog holds it in
								// progressDialog. Once the pmap entry is removed, a later onFinish
								// or onFailure for the same id skips the dismissal.
								if (progressDialog != null
										&& Data.pmap.get(mId) != null) {
									MyLog.i(TAG,
											" ------>progressDialog.dismiss()");

									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									Data.pmap.remove(mId);

									MyLog.i(TAG,
											" ------>progressDialog.dismiss()");

								}
							}
						}

						public synchronized void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);

							// Error code 0 marks failures reported by the asynchronous client
							// paths.
							mDownListener.onError(mId, 0);

							Toast.makeText(mContext, "很抱歉,网络连接超时",
									2000).show();
							if (!mContext.isFinishing()
									&& mDialgFlag.contentEquals("true")) {
								if (progressDialog != null
										&& Data.pmap.get(mId) != null) {
									MyLog.i(TAG,
											" ------>progressDialog.dismiss()");

									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									Data.pmap.remove(mId);

									MyLog.i(TAG,
											" ------>progressDialog.dismiss()");

								}
							}
						}

						public synchronized void onSuccess(String content) {
							super.onSuccess(content);
							if (content != null) {
								// Stored first, because both getJSONObject below and the
								// listener's onFinish read the body back from XMLMAP by id.
								Data.XMLMAP.put(mId, content);
								MyLog.d("Content", content);
								if (mDownListener != null) {
									// Caches the JSON text under url before the listener is told.
									// The getJSONObject call can also run the code -99 logout
									// first, and it caches an empty string when the body is not a
									// JSON object with a code.
									TextCacheUtil.saveCache(mContext, url, Comm.getJSONObject(mId,mContext));
									mDownListener.onFinish(mId);
								}
							} else {
								// A null body is reported as error code 0 with a toast; onFinish
								// still handles the dialog.
								mDownListener.onError(mId, 0);

								Toast.makeText(mContext, "获取数据失败",
										2000)
										.show();
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void load(final String id, String url,
			final String post, final String flag,
			RelativeLayout loadingLayout, boolean needShowCache) {
		mId = id;
		mDialgFlag = flag;
		mUrl = url;
		mPost = post;
		asyncHttpClient = new LXH_HttpClient();
		mNeedShowCache = needShowCache;
		Comm.loadingLayout = loadingLayout;
		// The timeout is 500*1000, that is 500000, for this overload only; the first overload
		// keeps the client's default.
		asyncHttpClient.setTimeout(500*1000);
		MyLog.d("URL",url);
		send(url, new LXH_HttpResponseHandler() {

			@Override
			public synchronized void onStart() {
				// Unlike the first overload, this one does not check whether the activity is
				// finishing, and it registers nothing in Data.pmap.
				if (("true").equals(mDialgFlag)) {
					if (Comm.loadingLayout != null) {
						Comm.loadingLayout.setVisibility(RelativeLayout.VISIBLE);
					}
				}
				super.onStart();
			}

			@Override
			public synchronized void onFinish() {
				if (("true").equals(mDialgFlag)) {
					if (Comm.loadingLayout != null) {
						Comm.loadingLayout.setVisibility(RelativeLayout.GONE);
					}
				}
				super.onFinish();
			}

			@Override
			public synchronized void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				mDownListener.onError(mId, 0);

				Toast.makeText(mContext, "很抱歉,网络连接超时",
						2000).show();
			}

			@Override
			public synchronized void onSuccess(String content) {
				super.onSuccess(content);
				if (content != null) {
					Data.XMLMAP.put(mId, content);
					MyLog.d("Content", content);
					if (mDownListener != null) {

						TextCacheUtil.saveCache(mContext, url, Comm.getJSONObject(mId,mContext));
						mDownListener.onFinish(mId);
					}
				} else {

					mDownListener.onError(mId, 0);

					Toast.makeText(mContext, "获取数据失败",
							2000)
							.show();
				}

			}

		});

	}

	/**
	 * Shows a connection-failure toast and dismisses this instance's dialog; msg is not displayed.
	 */
	protected void dialogError(String msg) {

		Toast.makeText(mContext, "很抱歉,网络连接失败",
				2000).show();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		mContext.isFinishing();
		// Shows the dialog before doInBackground runs, using whatever mId an earlier load set
		// (null otherwise), because doInBackground assigns mId from params later. This dialog is
		// not registered in Data.pmap.
		if (mDialgFlag.contentEquals("true") && !mContext.isFinishing()) {

			progressDialog = new MyProgressDialog(mId, mContext,
					R.style.CustomProgressDialog, this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			MyLog.i(TAG, " ------>progressDialog");
		}
	}

	public void load(String id, String url, String post) {

	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpClient = null;
		try {
			// Expects params as (id, url): params[0] becomes mId and params[1] is the URL fetched.
			String url = params[1];
			mId = params[0];
			httpClient = new DefaultHttpClient();
			// Connection timeout of 20000 ms and socket read timeout of 60000 ms for this GET.
			httpClient.getParams()
					.setParameter("http.connection.timeout", 20000);
			httpClient.getParams().setParameter("http.socket.timeout", 60000);
			HttpGet httpGet = new HttpGet(params[1]);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				long total = entity.getContentLength();
				int length = -1;
				int count = 0;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Reads the body in 4096-byte chunks, publishes the percentage read so far and
				// sleeps 500 ms after each chunk. With a 10000-byte body, the first chunk gives
				// (4096/10000)*100 = 40.96, which is cast to 40.
				while ((length = is.read(buf)) != -1) {

					baos.write(buf, 0, length);
					count = count + length;
					publishProgress((int) ((count / (float) total) * 100));
					Thread.sleep(500);
				}
				commState = "ok";
				// The body is kept in Data.APP as well as returned. Any status other than 200
				// returns null with commState set to "error".
				Data.APP = new String(baos.toByteArray(), "UTF-8");
				return new String(baos.toByteArray(), "UTF-8");
			} else {
				commState = "error";
			}
		} catch (Exception e) {
			commState = "error";
			MyLog.i(TAG, " ------>doInBackground");
		} finally {
			if (httpClient != null) {
				// Runs on every path, including exceptions, releasing the client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		// On success, the result is stored under mId before onFinish so the listener can read it.
		// Otherwise an error toast shows and onError gets code 111, which distinguishes this path
		// from the client paths' code 0.
		if (commState == "ok") {
			Data.XMLMAP.put(mId, result);
			if (mDownListener != null) {
				mDownListener.onFinish(mId);
			}
		} else {
			dialogError("comm error");
			mDownListener.onError(mId, 111);
		}

		// Dismisses the dialog created in onPreExecute in both outcomes, unless the activity is
		// finishing.
		if (!mContext.isFinishing() && mDialgFlag.contentEquals("true")) {
			if (progressDialog != null) {
				MyLog.i(TAG, " ------>progressDialog.dismiss()");

				progressDialog.dismiss();
				MyLog.i(TAG, " ------>progressDialog.dismiss()");
			}
		}

	}

	@Override
	protected void onCancelled() {

	}

	public synchronized void setOnDownloadListener(
			OnDownloadListener downloadListener) {
		mDownListener = downloadListener;
	}

	/**
	 * Callbacks keyed by the request id given to load or execute.
	 */
	public interface OnDownloadListener {
		abstract void onProgress(int current, int total);


		abstract void onError(String id, int code);

		abstract void onFinish(String id);

		abstract void onCancel(String id);
		
		abstract void onReadCache(String id, String data);

	}

	/**
	 * A message whose obj is a URL string reads the cached text for that URL and passes it to
	 * onReadCache with the current mId; messages without obj are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg != null) {
				String url = null, data = null;
				if (msg.obj != null) {
					url = (String) msg.obj;
					data = TextCacheUtil.readCache(mContext, url);
					mDownListener.onReadCache(mId, data);
				}
			}
		}
	};
}
