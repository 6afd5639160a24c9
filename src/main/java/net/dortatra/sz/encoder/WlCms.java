/*
 * Wraps a live-stream content server's HTTP API, whose host comes from
 * WlSDK.getInstance().getCms() at each call with VERSION placed before the "/api" path. Read calls
 * (home sections, lives by column or related to one live, the column list) send GETs with
 * 10-second connect and read timeouts, read the UTF-8 body as one string and pass it to JSON
 * parsers that build WlHomeBean, WlBean and WlColumnBean lists. Write calls (create, cover upload,
 * start, stop) post name/value pairs through HttpHelper, where connect must come before doPost or
 * doPostFile and disconnect runs in finally. Every public method blocks on the network and catches
 * its exceptions, reporting failure as null or false instead of throwing.
 */
package net.dortatra.sz.encoder;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the only fields are constants, so calls share no state and each one
 * builds and tears down its own HTTP client or helper.
 */
public class WlCms {
	
	private static final String TAG = "WlCms";
	public static final String VERSION = "/v1.2";
	
    /** 
     * 获取首页 
     * */
	public static List<WlHomeBean> getHome() {
		// Stays null on a non-200 status, on any exception, or when the parser rejects the body,
		// so callers must treat null as failure and an empty list as a valid answer with no
		// sections.
		List<WlHomeBean> beans = null;
		String url = "";
		DefaultHttpClient client = null;
		try {
				url = "http://" + WlSDK.getInstance().getCms() + VERSION + "/api/lives/get_home";
				Log.i(TAG, "getHome() url = " + url);
				
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000); //设置请求超时10秒钟
				HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000); //设置等待数据超时10秒钟
				client = new DefaultHttpClient(httpParams);
				HttpGet httpGet = new HttpGet(url); //创建org.apache.http.client.methods.HttpGet
			
				// Blocks until the response arrives or one of the 10-second timeouts above fires.
				HttpResponse response = client.execute(httpGet); //获取响应消息
				Log.i(TAG, "getHome() StatusCode = " + response.getStatusLine().getStatusCode());
				
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream instream = response.getEntity().getContent();
					BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
					String line = null;
					StringBuffer sb = new StringBuffer();
					// readLine drops line breaks, so the lines are joined with no separator; this
					// is harmless for JSON, where newlines are only whitespace.
					while ((line = breader.readLine()) != null) {
						sb.append(line);
					}
					// Reached only on success; if reading throws, the connection manager shutdown
					// in finally still releases the connection.
					instream.close();
					String jsonResult = sb.toString();
					Log.d(TAG, "getHome() jsonResult = " + jsonResult);
					sb = null;
					beans = parseJsonToListMediaLive(jsonResult);
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				// Runs on both success and failure, so no client outlives the call.
				client.getConnectionManager().shutdown();
			}
		}
		return beans;
	}

	/** 
     * 根据栏目获取直播 
     */
	public static List<WlBean> getWlsByColumn(String columnName, int pageindex, int pagesize) {
		// Queries by column name only: columntype 0, os 1, and no _id or livetype.
		return getMoreMediaLives(null, 0, columnName, null, null, pageindex, pagesize, 1);
	}
	
	public static List<WlBean> getWlsRelate(WlBean wlBean) {
		// A null bean returns null without any request; otherwise it asks for the first page (page
		// 0) of up to 30 lives keyed by the bean's _id.
		return wlBean != null ? getMoreMediaLives(wlBean._id, 0, null, null, null, 0, 30, 1) : null;
	}
	
	/**
	 * Builds the get_lives query from the paging arguments plus whichever optional filters are
	 * non-empty, then fetches and parses it like getHome.
	 */
	private static List<WlBean> getMoreMediaLives(String _id, int columntype, String columnname, String livetype, 
			String mpno, int page, int pagesize, int os) {
		List<WlBean> beans = null;
		String url = "";		
		DefaultHttpClient client = null;
		try {
				url = "http://" + WlSDK.getInstance().getCms() + VERSION + "/api/lives/get_lives?" 
							+ "page=" + page + "&pagesize=" + pagesize + "&os=" + os + "&columntype=" + columntype;
				if (!TextUtils.isEmpty(_id)) {
					// _id and livetype are appended as given; only columnname goes through URL
					// encoding.
					url += "&_id=" + _id;
				}
				if (!TextUtils.isEmpty(columnname)) {
					// The one-argument URLEncoder.encode uses the platform default charset, which
					// is UTF-8 on Android, and turns a space into "+".
					url += "&columnname=" + URLEncoder.encode(columnname);
				}
				if (!TextUtils.isEmpty(livetype)) {
					url += "&livetype=" + livetype;
				}
				Log.i(TAG, "getWlBeans() url = " + url);
				
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000); //设置请求超时10秒钟
				HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000); //设置等待数据超时10秒钟
				client = new DefaultHttpClient(httpParams);
				HttpGet httpGet = new HttpGet(url); //创建org.apache.http.client.methods.HttpGet
			
				HttpResponse response = client.execute(httpGet); //获取响应消息
				Log.i(TAG, "getWlBeans() StatusCode = " + response.getStatusLine().getStatusCode());
				
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream instream = response.getEntity().getContent();
					BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
					String line = null;
					StringBuffer sb = new StringBuffer();
					while ((line = breader.readLine()) != null) {
						sb.append(line);
					}
					instream.close();
					String jsonResult = sb.toString();
					Log.d(TAG, "getWlBeans() jsonResult = " + jsonResult);
					sb = null;
					// Null here means the body was not accepted; an accepted body with no usable
					// "list" still gives an empty list.
					beans = parseJsonToListWlBean(jsonResult);
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return beans;
	}
	
	//从json中得到MediaLiveBean数据
	private static List<WlBean> parseJsonToListWlBean(String jsonStr) {
		// Parses only when "code" is non-zero; optInt gives 0 for a missing or non-numeric code,
		// so that case returns null, as does text that is not a JSON object.
		List<WlBean> beans = null;
		try {
			JSONObject jo = new JSONObject(jsonStr);
			if (jo.optInt("code") != 0) {
				// A missing "list" key gives a null array, which the array overload below turns
				// into an empty list.
				JSONArray jaList = new JSONObject(jsonStr).optJSONArray("list");//服务器返回的是这个参数名
				beans = parseJsonToListWlBean(jaList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}
	
	/**
	 * Returns an empty list for a null or empty array, and null when any element makes
	 * parseJsonObjToWlBean throw, so one bad entry discards the whole page.
	 */
	private static List<WlBean> parseJsonToListWlBean(JSONArray ja) {
		List<WlBean> list = null;
		try {
			list = new ArrayList<WlBean>();
			if (ja != null && ja.length() > 0) {
				for (int j = 0; j < ja.length(); j++) {
					// optJSONObject returns null for an element that is not an object, and
					// parseJsonObjToWlBean then throws on it, which lands in the catch below.
					WlBean bean = parseJsonObjToWlBean(ja.optJSONObject(j));
					if (bean != null) {
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
		return list;
	}
	
	//从json中得到MediaLiveBean数据
	private static List<WlHomeBean> parseJsonToListMediaLive(String jsonStr) {
		// Keeps only entries whose hometype is 3, each becoming one section with its column icon
		// and title and its own list of lives; other entries are skipped without error.
		List<WlHomeBean> beans = null;
		try {
			JSONObject jo = new JSONObject(jsonStr);
			if (jo.optInt("code") != 0) {
				// Reading "list" as a string and parsing it again accepts both a real array and a
				// string holding array text; a missing key yields "", which fails to parse and
				// returns null.
				JSONArray jaList = new JSONArray(jo.optString("list"));
				beans = new ArrayList<WlHomeBean>();
				for (int i=0;i<jaList.length();i++) {
					JSONObject obj = jaList.optJSONObject(i);
					if (obj != null && obj.optInt("hometype") == 3) {
						WlHomeBean bean = new WlHomeBean();
						bean.wlcolumn = new WlColumnBean();
						bean.wlcolumn.icon = obj.optString("icon");
						bean.wlcolumn.name = obj.optString("title");
						// The section is added before its lives are filled in, so it appears even
						// when its inner "list" is missing or empty.
						beans.add(bean);
						bean.wlbeanList = new ArrayList<WlBean>();
						JSONArray ja = obj.optJSONArray("list");
						if (ja != null && ja.length() > 0) {
							for (int j = 0; j < ja.length(); j++) {
								// As in the flat list parser, an element that throws aborts the
								// whole home parse and returns null.
								WlBean media = parseJsonObjToWlBean(ja.optJSONObject(j));
								if (media != null) {
									bean.wlbeanList.add(media);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return beans;
	}
	
	/**
	 * Copies one live entry into a new WlBean; missing keys read as "" for strings, 0 for numbers
	 * and false for isjoin, and a null obj throws, leaving callers to catch it.
	 */
	private static WlBean parseJsonObjToWlBean(JSONObject obj) {
		WlBean bean = new WlBean();
		bean._id = obj.optString("_id");
		// Scales from seconds to milliseconds, so 1500 becomes 1500000; both times become 0 when
		// absent.
		bean.createtime = obj.optLong("createtime") * 1000;
		bean.starttime = obj.optLong("starttime") * 1000;
		bean.tagicon = obj.optString("tagicon");
		// "type" is read as text and parsed, so 2 or "2" both give 2, while a missing key gives ""
		// and a NumberFormatException that fails the caller's whole list.
		bean.type = Integer.valueOf(obj.optString("type"));
		bean.pics = obj.optString("pics");

		// Each nested object is optional; when absent, the fields it would fill are left as the
		// new WlBean holds them.
		JSONObject columns = obj.optJSONObject("columns");
		if (columns != null) {
			bean.columntype = columns.optInt("type");
			bean.columnname = columns.optString("name");
		}
		JSONObject chatroom = obj.optJSONObject("chatroom");
		if (chatroom != null) {
			bean.chatid = chatroom.optString("chatroomid");
			bean.chatname = chatroom.optString("chatroomname");
			bean.chatjoin = chatroom.optBoolean("isjoin", false);
		}
		JSONObject cds = obj.optJSONObject("cds");
		if (cds != null) {
			// tid and uid are fixed constants set whenever a "cds" object exists, not read from
			// the JSON.
			bean.tid = "tid001";
			bean.uid = "dortatra";
			bean.wlid = cds.optString("cid");
			bean.url = cds.optString("url");
		}
		JSONObject user = obj.optJSONObject("user");
		if (user != null) {
			bean.user_roles = user.optString("roles");
			bean.user_face = user.optString("face");
			bean.user_nickname = user.optString("nickname");
			bean.user_mpno = user.optString("mpno");
		}
		bean.desc = obj.optString("desc");
		bean.title = obj.optString("title");
		bean.assistcount = obj.optInt("assistcount");
		// The server key "delaytime" is stored in delaysecond.
		bean.delaysecond = obj.optInt("delaytime");
		JSONObject location = obj.optJSONObject("location");
		if (location != null) {
			bean.location_city = location.optString("city");
			bean.location_address = location.optString("address");
			// Coordinates are kept as the server's strings, not parsed into numbers.
			bean.location_lat = location.optString("lat");
			bean.location_lon = location.optString("lon");
		}
		return bean;
	}
	
	/** 
     * 获取直播栏目列表 
     * */
	public static List<WlColumnBean> getColumns() {
		// Same failure rule as getHome: null on any error or a non-200 status.
		List<WlColumnBean> beans = null;
		String url = "";
		DefaultHttpClient client = null;
		try {
				url = "http://" + WlSDK.getInstance().getCms() + VERSION + "/api/lives/get_columns";
				Log.i(TAG, "getColumns() url = " + url);
				
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000); //设置请求超时10秒钟
				HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000); //设置等待数据超时10秒钟
				client = new DefaultHttpClient(httpParams);
				HttpGet httpGet = new HttpGet(url); //创建org.apache.http.client.methods.HttpGet
			
				HttpResponse response = client.execute(httpGet); //获取响应消息
				Log.i(TAG, "getColumns() StatusCode = " + response.getStatusLine().getStatusCode());
				
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream instream = response.getEntity().getContent();
					BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
					String line = null;
					StringBuffer sb = new StringBuffer();
					while ((line = breader.readLine()) != null) {
						sb.append(line);
					}
					instream.close();
					String jsonResult = sb.toString();
					Log.d(TAG, "getColumns() jsonResult = " + jsonResult);
					sb = null;
					beans = parseJsonToColumns(jsonResult);
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return beans;
	}

	/*从json中得到MediaLiveColumns数据*/
	private static List<WlColumnBean> parseJsonToColumns(String jsonStr) {
		// Applies the same non-zero "code" rule; the list is created before "list" is read, so a
		// missing or empty array gives an empty list rather than null.
		List<WlColumnBean> columnList = null;
		try {
			JSONObject jo = new JSONObject(jsonStr);
			if (jo.optInt("code") != 0) {
				columnList = new ArrayList<WlColumnBean>();
				JSONArray ja = new JSONObject(jsonStr).optJSONArray("list");
				if (ja != null && ja.length() > 0) {
					for (int j = 0; j < ja.length(); j++) {
						// A non-object element gives a null jso; the name read after the add then
						// throws, and the catch returns null for the whole result.
						JSONObject jso = ja.optJSONObject(j);
						WlColumnBean media = new WlColumnBean();
						columnList.add(media);
						media.name = jso.optString("name");
						media.icon = jso.optString("icon");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return columnList;
	}
	
	/** 
     * 创建直播
     */
	public static StartLiveBean createWl(WlBean wlBean, String coverBase64, String userId, String nickname, String headimg) {
		// Stays null when wlBean is null (no request is sent), on a non-200 status, or when an
		// exception comes before the result object is built.
		StartLiveBean bean = null;
		if (wlBean != null) {
			//发布者信息使用固定值，不取参数
			String mpno = "13800000000";
			nickname = "TestUser";
			String face = "http://media.example:8080/public/terminal_data/user_head.jpg";
			// The helper must be connected before doPost, and is disconnected in finally on every
			// path.
			HttpHelper helper = new HttpHelper();	
			String url = "";
			try {
					url = "http://" + WlSDK.getInstance().getCms() + VERSION + "/api/lives/set_lives";
					helper.connect();
					
					List<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
					// Optional fields are sent only when non-null; uid, cid, cdsid, tid, type,
					// columnstype, ver and os are always added.
					if (wlBean._id != null) {
						paramPairs.add(new BasicNameValuePair("_id", wlBean._id));//直播ID
					}
					// mpno, face and nickname are set just above and never null here, so these
					// three pairs are always sent.
					if (mpno != null) {
						paramPairs.add(new BasicNameValuePair("mpno", mpno));//发布的用户名称(mpno)
					}
					if (face != null) {
						paramPairs.add(new BasicNameValuePair("face", face));//发布的用户名称(face)
					}
					if (nickname != null) {
						paramPairs.add(new BasicNameValuePair("nickname", nickname));//发布的用户名称(nickname)
					}
					paramPairs.add(new BasicNameValuePair("uid", wlBean.uid));//用户名称
					paramPairs.add(new BasicNameValuePair("cid", wlBean.wlid));//通道id
					paramPairs.add(new BasicNameValuePair("cdsid", wlBean.cdsid));//调度系统id
					paramPairs.add(new BasicNameValuePair("tid", wlBean.tid));
					if (wlBean.url != null) {
						paramPairs.add(new BasicNameValuePair("url", wlBean.url));//播放地址
					}
					if (wlBean.title != null) {
						paramPairs.add(new BasicNameValuePair("title", wlBean.title));//标题
					}
					if (wlBean.desc != null) {
						paramPairs.add(new BasicNameValuePair("desc", wlBean.desc));//描述
					}
					// Integers are sent as decimal text, so a type of 2 posts "2".
					paramPairs.add(new BasicNameValuePair("type", wlBean.type + ""));//状态
					if (wlBean.columnname != null) {
						paramPairs.add(new BasicNameValuePair("columnsname", wlBean.columnname));//栏目名称
					}
					paramPairs.add(new BasicNameValuePair("columnstype", wlBean.columntype + ""));//栏目类型
					if (coverBase64 != null) {
						// The cover goes in as form text under "pics" only when the caller
						// supplies one.
						paramPairs.add(new BasicNameValuePair("pics", coverBase64));//封面
					}
					paramPairs.add(new BasicNameValuePair("ver", "1.1.0"));
					paramPairs.add(new BasicNameValuePair("os", "Android"));
								
					Log.i(TAG, "createWl() url = " + url);
					HttpResponse response = helper.doPost(url, paramPairs, "");
					Log.i(TAG, "createWl() StatusCode = " + response.getStatusLine().getStatusCode());
					
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream instream = response.getEntity().getContent();
						BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
						String line = null;
						StringBuffer sb = new StringBuffer();
						while ((line = breader.readLine()) != null) {
							sb.append(line);
						}
						instream.close();
						String jsonResult = sb.toString();
						Log.i(TAG, "createWl() jsonResult = " + jsonResult);
						sb = null;
						bean = new StartLiveBean();
						bean.success = false;
						if (!TextUtils.isEmpty(jsonResult)) {
							JSONObject jo = new JSONObject(jsonResult);
							// Success needs "code" exactly 1, stricter than the list parsers,
							// which accept any non-zero code.
							bean.success = jo.optInt("code") == 1;
							if (bean.success) {
								// A successful reply without "data" leaves _id and the chat room
								// fields null while success stays true.
								JSONObject jto = jo.optJSONObject("data");
								if (jto != null) {
									bean._id = jto.optString("_id");
									bean.chatroomid = jto.optString("chatroomid");
									bean.chatroomname = jto.optString("chatroomname");
								}
							}
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Wrapped in its own try so a disconnect failure cannot hide the result
					// already built.
					helper.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bean;
	}		

	/** 
     * 发送直播封面
     */
	public static boolean setWlImage(String _id, String filePath) {
		// Stays false unless the upload gets a 200 reply whose JSON has "code" equal to 1.
		boolean success = false;
		HttpHelper helper = new HttpHelper(30000);	
		String url = "";
		try {
				url = "http://" + WlSDK.getInstance().getCms() + VERSION + "/api/lives/set_lives_attachs";
				Log.i(TAG, "setWlImage() url = " + url + ", _id = " + _id);
				helper.connect();
				
				List<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
				// A null _id is posted as an empty string, not left out.
				paramPairs.add(new BasicNameValuePair("_id", _id == null ? "" : _id));//直播ID
				// Sends the _id pair together with the file at filePath through the helper's file
				// post.
				HttpResponse response = helper.doPostFile(url, paramPairs, filePath);
				Log.i(TAG, "setWlImage() StatusCode = " + response.getStatusLine().getStatusCode());
				
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream instream = response.getEntity().getContent();
					BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
					String line = null;
					StringBuffer sb = new StringBuffer();
					while ((line = breader.readLine()) != null) {
						sb.append(line);
					}
					instream.close();
					String jsonResult = sb.toString();
					Log.i(TAG, "setWlImage() jsonResult = " + jsonResult);
					sb = null;
					if (!TextUtils.isEmpty(jsonResult)) {
						// A body that is not valid JSON is caught here and leaves success false.
						try {
							JSONObject jo = new JSONObject(jsonResult);
							success = jo.optInt("code") == 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				helper.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	/** 
     * 停止直播
     */
	public static boolean destroyWl(String _id) {
		// Used only as a holder for the success flag; the returned value is that boolean alone.
		StartLiveBean bean = new StartLiveBean();
		bean.success = false;
		HttpHelper helper = new HttpHelper();		
		String url = "";
		try {
				url = "http://" + WlSDK.getInstance().getCms() + VERSION + "/api/lives/set_lives_destroy";
				helper.connect();
				
				List<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
				// _id is posted as passed, with no null substitution as in setWlImage.
				paramPairs.add(new BasicNameValuePair("_id", _id));
				paramPairs.add(new BasicNameValuePair("ver", "1.1.0"));
				paramPairs.add(new BasicNameValuePair("os", "Android"));
							
				Log.i(TAG, "destroyWl() url = " + url);
				HttpResponse response = helper.doPost(url, paramPairs, "");
				Log.i(TAG, "destroyWl() StatusCode = " + response.getStatusLine().getStatusCode());
				
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream instream = response.getEntity().getContent();
					BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
					String line = null;
					StringBuffer sb = new StringBuffer();
					while ((line = breader.readLine()) != null) {
						sb.append(line);
					}
					instream.close();
					String jsonResult = sb.toString();
					Log.i(TAG, "destroyWl() jsonResult = " + jsonResult);
					sb = null;
					if (!TextUtils.isEmpty(jsonResult)) {
						try {
							JSONObject jo = new JSONObject(jsonResult);
							bean.success = jo.optInt("code") == 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}				
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				helper.disconnect();
			} catch (Exception e) {}
		}
		return bean.success;
	}
	
    /** 
     * 开始直播
     */
	public static boolean startWl(String _id) {
		// Returns true only for a 200 reply with "code" 1 that does not contain the save-error
		// text.
		boolean success = false;
		HttpHelper helper = new HttpHelper();		
		String url = "";
		try {
				url = "http://" + WlSDK.getInstance().getCms() + VERSION + "/api/lives/set_lives_notice";
				helper.connect();
				
				List<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
				paramPairs.add(new BasicNameValuePair("_id", _id));
				paramPairs.add(new BasicNameValuePair("ver", "1.1.0"));
				paramPairs.add(new BasicNameValuePair("os", "Android"));
							
				Log.i(TAG, "startWl() url = " + url);
				HttpResponse response = helper.doPost(url, paramPairs, "");
				Log.i(TAG, "startWl() StatusCode = " + response.getStatusLine().getStatusCode());
				
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream instream = response.getEntity().getContent();
					BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
					String line = null;
					StringBuffer sb = new StringBuffer();
					while ((line = breader.readLine()) != null) {
						sb.append(line);
					}
					instream.close();
					String jsonResult = sb.toString();
					sb = null;			
					// With no empty-body check here, an empty reply throws, the outer catch runs,
					// and the result stays false.
					JSONObject jo = new JSONObject(jsonResult);
					success = jo.optInt("code") == 1;
					// Checked on the raw text after the code test, so the phrase anywhere in the
					// reply forces false even when "code" is 1.
					if (jsonResult.contains("save error")) {//服务器返回保存错误
						success = false;
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				helper.disconnect();
			} catch (Exception e) {}
		}
		return success;
	}
	/**
	 * Result of createWl; success is true only for a reply code of 1, and the ids are filled only
	 * when the reply also holds a "data" object.
	 */
	public static class StartLiveBean implements Serializable {
		/**
		 * A fixed id keeps serialized instances readable as long as the fields stay compatible.
		 */
		private static final long serialVersionUID = 4767315959049488599L;
		
		public boolean success = false;//是否成功
		public String chatroomid = null;//聊天室ID
		public String chatroomname = null;//聊天室名称
		public String _id = null;//直播ID
	}
}
