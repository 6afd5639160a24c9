/*
 * Sends POST requests through one Apache DefaultHttpClient that is created lazily with the
 * constructor's timeout as both its connect and socket timeout. Both posting methods call connect
 * first, so callers need not. The client is kept across requests until disconnect shuts it down,
 * and the next post then builds a new one. doPostFile builds the whole multipart body in memory,
 * so memory use grows with the file's size.
 */
package net.dortatra.sz.encoder;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP POSTs to the CMS: connect() makes the client, each doPost/doPostFile sends one request,
 * and the response can be read until disconnect().
 */
public class HttpHelper {

	/**
	 * Ten seconds, used by the no-argument constructor.
	 */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;
	private static final String CHARSET = "UTF-8";

	private final int mTimeout;
	/**
	 * Null before connect and again after disconnect.
	 */
	private DefaultHttpClient mClient;

	public HttpHelper() {
		this(DEFAULT_TIMEOUT);
	}

	/**
	 * @param timeout connect and read timeout in milliseconds
	 */
	public HttpHelper(int timeout) {
		mTimeout = timeout;
	}

	public void connect() {
		// An existing client is kept with its timeouts, so repeated calls cost nothing.
		if (mClient == null) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, mTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, mTimeout);
			mClient = new DefaultHttpClient(httpParams);
		}
	}

	public void disconnect() {
		if (mClient != null) {
			mClient.getConnectionManager().shutdown();
			// Clearing the field lets the next connect or post create a fresh client.
			mClient = null;
		}
	}

	/**
	 * Posts the pairs as a form (application/x-www-form-urlencoded, UTF-8).
	 *
	 * @param cookie sent as the Cookie header when not empty
	 */
	public HttpResponse doPost(String url, List<BasicNameValuePair> paramPairs, String cookie) throws IOException {
		connect();
		HttpPost post = new HttpPost(url);
		// A null or empty cookie sends no Cookie header.
		if (!TextUtils.isEmpty(cookie)) {
			post.setHeader("Cookie", cookie);
		}
		post.setEntity(new UrlEncodedFormEntity(paramPairs, CHARSET));
		return mClient.execute(post);
	}

	/**
	 * Posts the pairs and the file as multipart/form-data; the file is the part named "file".
	 */
	public HttpResponse doPostFile(String url, List<BasicNameValuePair> paramPairs, String filePath)
			throws IOException {
		connect();
		// A UUID with its dashes removed adds 32 hex digits, which makes the boundary unlikely to
		// occur inside the file's bytes.
		String boundary = "----WlBoundary" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// With a null list, only the file part is sent.
		if (paramPairs != null) {
			for (BasicNameValuePair pair : paramPairs) {
				write(body, "--" + boundary + "\r\n");
				write(body, "Content-Disposition: form-data; name=\"" + pair.getName() + "\"\r\n\r\n");
				// A null value is sent as an empty field.
				write(body, (pair.getValue() == null ? "" : pair.getValue()) + "\r\n");
			}
		}
		File file = new File(filePath);
		write(body, "--" + boundary + "\r\n");
		write(body, "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
		write(body, "Content-Type: application/octet-stream\r\n\r\n");
		// A missing file throws before any request is sent.
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// The CRLF ends the file's data, and the two trailing dashes mark the last boundary.
		write(body, "\r\n--" + boundary + "--\r\n");

		HttpPost post = new HttpPost(url);
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		post.setEntity(entity);
		return mClient.execute(post);
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		// UTF-8, so non-ASCII field names and file names become multibyte sequences in the part
		// headers.
		out.write(s.getBytes(CHARSET));
	}
}
