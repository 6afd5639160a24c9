/*
 * Sends the four mini-channel lifecycle requests (create, start, stop, destroy) to the OIS host as
 * HTTPS POSTs and reports the outcome in a WlResponse. Each public call builds its request body
 * with SoapBase, posts it through doPost, and copies the HTTP status into the result. Only
 * wlCreate reads the reply body, parsing its XML into a WlCreateBean. doPost builds a new client
 * per call and shuts its connection manager down afterwards, so no connection or client state is
 * shared between calls. The host comes from the WlSDK singleton, so WlSDK.init must run before any
 * of these methods.
 */
package net.dortatra.sz.encoder;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class WlOis {

	/**
	 * statusCode -1 means no HTTP response was obtained; bean is filled only by wlCreate, on a 200
	 * reply holding a minichnl element with a non-empty cid.
	 */
	public static class WlResponse {
		public WlCreateBean bean = null;
		public int statusCode = 0;
	}

	/**
	 * Attribute values of the minichnl element in the create reply; cds_port stays 0 when that
	 * attribute is missing or not an integer.
	 */
	public static class WlCreateBean {
		public String cid = null;
		public String cds_id = null;
		public String cds_ip = null;
		public int cds_port = 0;
	}

	private static final String TAG = "WlOis";

	/**
	 * minichnl/create，用于在OIS创建迷你频道
	 * 
	 * @param uid
	 * @param tid
	 * @param title
	 * @param token
	 * @param cms
	 * @return WlResponse
	 */
	public static WlResponse wlCreate(String uid, String tid, String title,
			String token, String cms) {
		WlResponse wlres = new WlResponse();
		// -1 survives whenever doPost returns null: the client could not be built, the request
		// failed, or reading the reply threw.
		wlres.statusCode = -1;
		
		// Only title gets a default; the other arguments go to SoapBase unchanged.
		if (title == null) {
			title = "unknown";
		}

		Log.d(TAG, "SoapClient wlCreate");
		// getInstance returns null until WlSDK.init has run, so calling this earlier throws
		// NullPointerException; getOis yields "ip:port", or "" when no OIS ip was given.
		String url = "https://" + WlSDK.getInstance().getOis()
				+ "/ois/minichnl/create";
		String content = SoapBase.getWlCreateEntity(uid, tid, title, token, cms);
		SoapResponse res = doPost(url, content);
		if (res != null) {
			wlres.statusCode = res.statusCode;
		}
		// bean stays null on any non-200 status or when parsing finds no usable minichnl element,
		// so callers must check both statusCode and bean.
		if (res != null && res.statusCode == HttpStatus.SC_OK) {
			wlres.bean = parseWlCreate(res.body);
			Log.d(TAG, "wlCreate success!");
		} else {
			Log.d(TAG, "wlCreate failed! statusCode = "
					+ (res == null ? "null" : res.statusCode) + ", url = " + url
					+ ", content = " + content);
		}
		return wlres;
	}

	/**
	 * minichnl/start，用于在OIS开始迷你频道
	 * 
	 * @param uid
	 * @param tid
	 * @param cid
	 * @param cds_id
	 * @param token
	 * @return
	 */
	public static WlResponse wlStart(String uid, String tid, String cid,
			String cds_id, String token) {
		WlResponse wlres = new WlResponse();
		wlres.statusCode = -1;
		Log.d(TAG, "SoapClient wlStart");
		String url = "https://" + WlSDK.getInstance().getOis()
				+ "/ois/minichnl/start";
		String content = SoapBase.getWlStartEntity(uid, tid, cid, cds_id, token);
		SoapResponse res = doPost(url, content);
		if (res != null) {
			wlres.statusCode = res.statusCode;
		}
		// The reply body is not parsed here; a 200 status alone counts as success.
		if (res != null && res.statusCode == HttpStatus.SC_OK) {
			Log.d(TAG, "wlStart success!");
		} else {
			Log.d(TAG, "wlStart failed! statusCode = "
					+ (res == null ? "null" : res.statusCode) + ", url = " + url
					+ ", content = " + content);
		}
		return wlres;
	}

	/**
	 * minichnl/stop，用于在OIS结束迷你频道
	 * 
	 * @param uid
	 * @param tid
	 * @param cid
	 * @param cds_id
	 * @param token
	 * @return
	 */
	public static WlResponse wlStop(String uid, String tid, String cid,
			String cds_id, String token) {
		WlResponse wlres = new WlResponse();
		wlres.statusCode = -1;
		String url = "https://" + WlSDK.getInstance().getOis()
				+ "/ois/minichnl/stop";
		String content = SoapBase.getWlStopEntity(uid, tid, cid, cds_id, token);
		SoapResponse res = doPost(url, content);
		if (res != null) {
			wlres.statusCode = res.statusCode;
		}
		if (res != null && res.statusCode == HttpStatus.SC_OK) {
			Log.d(TAG, "wlStop success!");
		} else {
			Log.d(TAG, "wlStop failed! statusCode = "
					+ (res == null ? "null" : res.statusCode) + ", url = " + url
					+ ", content = " + content);
		}
		return wlres;
	}

	/**
	 * minichnl/destroy，用于在OIS销毁迷你频道
	 * 
	 * @param uid
	 * @param tid
	 * @param cid
	 * @param cds_id
	 * @param token
	 * @return
	 */
	public static WlResponse wlDestroy(String uid, String tid, String cid,
			String cds_id, String token) {
		WlResponse wlres = new WlResponse();
		wlres.statusCode = -1;
		Log.d(TAG, "SoapClient wlDestroy");
		String url = "https://" + WlSDK.getInstance().getOis()
				+ "/ois/minichnl/destroy";
		String content = SoapBase.getWlDestroyEntity(uid, tid, cid, cds_id,
				token);
		SoapResponse res = doPost(url, content);
		if (res != null) {
			wlres.statusCode = res.statusCode;
		}
		if (res != null && res.statusCode == HttpStatus.SC_OK) {
			Log.d(TAG, "wlDestroy success!");
		} else {
			Log.d(TAG, "wlDestroy failed! statusCode = "
					+ (res == null ? "null" : res.statusCode) + ", url = " + url
					+ ", content = " + content);
		}
		return wlres;
	}

	/**
	 * doPost fills only body, location and statusCode; the other fields keep their defaults on
	 * this path.
	 */
	public static class SoapResponse {
		public String body;
		public String location;
		public int statusCode;
		public String epgs;
		public String ois;
		public String epgsToken;
		public String oisToken;
		public long utc;
	}

	/**
	 * Builds a fresh client with its own thread-safe connection manager on every call; http maps
	 * to port 80 and https to 443 with the default SSL socket factory and browser-compatible
	 * hostname checking. Returns null if any setup step throws.
	 */
	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient ret = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// With Expect: 100-continue off, the body is sent at once instead of waiting for an
			// interim reply.
			HttpProtocolParams.setUseExpectContinue(params, false);

			// All three are milliseconds: wait for a pooled connection, connect, and socket read,
			// each 10 seconds.
			ConnManagerParams.setTimeout(params, 10000);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", sf, 443));

			ClientConnectionManager conManager = new ThreadSafeClientConnManager(
					params, schReg);

			ret = new DefaultHttpClient(conManager, params);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

	/**
	 * Returns null when the client cannot be built, the request throws, or reading the reply
	 * throws; otherwise statusCode is always set, body and location only on 200, location only on
	 * 301 or 302.
	 */
	private static SoapResponse doPost(String actionUrl,
			String xmlBody) {
		SoapResponse respObj = null;
		HttpPost request;
		HttpResponse httpResponse = null;
		DefaultHttpClient client = null;
		try {
			request = new HttpPost(actionUrl);
			// Together with the shutdown at the end, this keeps any connection from being reused.
			request.setHeader("Connection", "Close");
			request.setHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			request.setEntity(new StringEntity(xmlBody, "UTF-8"));
			client = getHttpClient();
			if (client != null) {
				httpResponse = client.execute(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (httpResponse != null) {
			try {
				respObj = new SoapResponse();
				respObj.statusCode = httpResponse.getStatusLine()
						.getStatusCode();
				if (respObj.statusCode == HttpStatus.SC_OK) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity().getContent(),
								"UTF-8"));
					// Content-Length sets the read chunk size; unknown length (-1) becomes 4096. A
					// declared length of 0 skips reading, leaving body null, which parseWlCreate
					// treats as empty. E.g. length 120 gives a 120-char buffer, and the loop keeps
					// reading until the stream ends, so a longer body is still read whole.
					int len = (int) httpResponse.getEntity().getContentLength();
					if (len < 0) {
						len = 4096;
					}
					if (len > 0) {
						char[] chars = new char[len];
						int num;
						respObj.body = "";
						// read returns -1 at end of stream, ending the loop; each chunk is
						// appended to body.
						while ((num = br.read(chars, 0, len)) > 0) {
							respObj.body = respObj.body
									+ String.copyValueOf(chars, 0, num);
						}
						respObj.body = respObj.body.trim();
					}
					respObj.location = (httpResponse
							.getFirstHeader("Location") == null) ? ""
							: httpResponse
									.getFirstHeader("Location").getValue();
					br.close();
					Log.i(TAG, "httpsPost success ");
				} else if (respObj.statusCode == HttpStatus.SC_MOVED_PERMANENTLY
						|| respObj.statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
					// The redirect target is only recorded, not followed; body stays null.
					respObj.location = (httpResponse
							.getFirstHeader("Location") == null) ? ""
							: httpResponse
									.getFirstHeader("Location").getValue();
					Log.i(TAG, "httpsPost 30X " + respObj.location);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while reading drops any partial result, so the caller sees the same
				// null as a failed request.
				respObj = null;
			}
		}

		// Runs whether or not the request succeeded, closing this call's connections; errors from
		// shutdown are ignored.
		if (client != null) {
			try {
				client.getConnectionManager().shutdown();
			} catch (Exception e) {

			}
		}

		return respObj;
	}

	/**
	 * Looks under each Body child of the root (root name not checked) for a minichnl element with
	 * a non-empty cid, e.g. Envelope > Body > minichnl. break leaves only the inner loop, so a
	 * minichnl in a later Body replaces the bean. Returns null for empty input, malformed XML or
	 * no match.
	 */
	private static WlCreateBean parseWlCreate(String xmlBody) {
		StringReader strBodyReader = null;
		WlCreateBean bean = null;

		try {
			if (!TextUtils.isEmpty(xmlBody)) {
				InputSource xmlBodySource;
				strBodyReader = new StringReader(xmlBody);
				xmlBodySource = new InputSource(strBodyReader);
				SAXReader saxReader = new SAXReader();
				Document document = saxReader.read(xmlBodySource);
				// Nulling the reader after closing means the close below runs only when parsing
				// threw before this point.
				strBodyReader.close();
				strBodyReader = null;

				Element root = document.getRootElement();

				Element node;
				String cmd;

				for (Iterator<Element> iter = root.elementIterator("Body"); iter
						.hasNext();) {
					Element bodyNode = iter.next();

					for (java.util.Iterator<Element> it = bodyNode.elements().iterator(); it
							.hasNext();) {
						node = it.next();
						cmd = node.getName();

						if (cmd.equals("minichnl")) {
							if (!TextUtils.isEmpty(node.attributeValue("cid"))) {
								bean = new WlCreateBean();

								bean.cid = node.attributeValue("cid");
								bean.cds_id = node.attributeValue("cds_id");
								bean.cds_ip = node.attributeValue("cds_ip");
								// A bad port is logged and left at 0, but the bean is still
								// returned with its other fields.
								try {
									bean.cds_port = Integer.parseInt(node
											.attributeValue("cds_port"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
						}
					}
				}
			}
		} catch (DocumentException e) {
			// Malformed XML is logged and yields null, since bean is only created after a
			// successful parse.
			Log.i(TAG, "parse param error");
			e.printStackTrace();
		}
		if (strBodyReader != null) {
			strBodyReader.close();
		}

		return bean;
	}
}
