// Stand-in for the com.lxh.util library (not served by any registry): an asynchronous HTTP
// client over HttpURLConnection. Each request runs on a background thread; its
// LXH_HttpResponseHandler callbacks are posted to the main thread, since callers touch views
// and show dialogs and toasts in them.
package com.lxh.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LXH_HttpClient {

	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "LXH_HttpClient");
			t.setDaemon(true);
			return t;
		}
	});

	private static Handler mainHandler;

	private int timeout = DEFAULT_TIMEOUT;

	public LXH_HttpClient() {
	}

	/** Connect and read timeout of the requests that follow, in milliseconds. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, LXH_HttpResponseHandler responseHandler) {
		send("GET", url, null, responseHandler);
	}

	public void post(String url, LXH_HttpResponseHandler responseHandler) {
		send("POST", url, null, responseHandler);
	}

	public void post(String url, RequestParams params, LXH_HttpResponseHandler responseHandler) {
		send("POST", url, params, responseHandler);
	}

	public void post(Context context, String url, RequestParams params,
			LXH_HttpResponseHandler responseHandler) {
		send("POST", url, params, responseHandler);
	}

	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private void send(final String method, final String url, final RequestParams params,
			final LXH_HttpResponseHandler responseHandler) {
		final int requestTimeout = timeout;
		final Handler handler = getMainHandler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				responseHandler.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Runnable result;
				try {
					final Response response = execute(method, url, params, requestTimeout);
					if (response.code >= 200 && response.code < 300) {
						result = new Runnable() {
							@Override
							public void run() {
								responseHandler.onSuccess(response.code, response.body);
							}
						};
					} else {
						final IOException error = new IOException("HTTP " + response.code
								+ (response.message != null ? " " + response.message : ""));
						result = new Runnable() {
							@Override
							public void run() {
								responseHandler.onFailure(error, response.body);
							}
						};
					}
				} catch (final Exception e) {
					result = new Runnable() {
						@Override
						public void run() {
							responseHandler.onFailure(e, e.getMessage() != null ? e.getMessage() : e.toString());
						}
					};
				}
				handler.post(result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						responseHandler.onFinish();
					}
				});
			}
		});
	}

	private static Response execute(String method, String url, RequestParams params, int timeout)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			if ("POST".equals(method)) {
				byte[] body = (params != null ? params.getParamString() : "").getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			Response response = new Response();
			response.code = conn.getResponseCode();
			response.message = conn.getResponseMessage();
			InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			response.body = in != null ? read(in, charset(conn.getContentType())) : null;
			return response;
		} finally {
			conn.disconnect();
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	private static class Response {
		int code;
		String message;
		String body;
	}
}
