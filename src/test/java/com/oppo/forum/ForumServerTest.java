package com.oppo.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.norvedor.oppostudy.TestSupport;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.network.Data;
import com.oppo.forum.util.PublicModel;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The forum's requests as its screens build and send them (Comm for the lists, LXH_HttpClient for the forms),
 * answered by the forum server stand-in: login, a plate's list, a reply that the next lists show, a search, an
 * unknown module.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumServerTest {

	/** Hears one Comm request, as a screen does. */
	static class Listener implements Comm.OnDownloadListener {
		volatile boolean finished;
		volatile boolean failed;

		@Override
		public void onFinish(String id) {
			finished = true;
		}

		@Override
		public void onError(String id, int errorCode) {
			failed = true;
		}

		@Override
		public void onCancel(String id) {
		}

		@Override
		public void onProgress(int maxProgress, int progress) {
		}

		@Override
		public void onReadCache(String id, String data) {
		}
	}

	private static Listener send(Activity activity, String id, String url) throws Exception {
		final Listener listener = new Listener();
		Comm c = new Comm(activity);
		c.setOnDownloadListener(listener);
		c.load(id, url, "", "false", false);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listener.finished || listener.failed;
			}
		});
		return listener;
	}

	/** A Comm request's answer, as the screens read it in onFinish. */
	private static JSONObject load(Activity activity, String id, String url) throws Exception {
		assertTrue(send(activity, id, url).finished);
		return new JSONObject(Comm.getJSONObject(id, activity));
	}

	/** A form posted as the login, reply and search screens post theirs. */
	private static JSONObject post(String url, RequestParams p) throws Exception {
		final String[] content = new String[1];
		new LXH_HttpClient().post(url, p, new LXH_HttpResponseHandler() {
			@Override
			public void onSuccess(String body) {
				content[0] = body;
			}

			@Override
			public void onFailure(Throwable error, String body) {
				content[0] = "{\"failed\":\"" + error + "\"}";
			}
		});
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return content[0] != null;
			}
		});
		return new JSONObject(content[0]);
	}

	/** OForumLoginActivity's login: the form's hash first (init2), then the form; a session's Variables are kept. */
	private static JSONObject login(Activity activity, String name, String password) throws Exception {
		JSONObject form = load(activity, "init2",
				"http://forum.example/api/forum/index.php?module=login&username=&password=&loginsubmit=1&Formhash=");
		PublicModel.getUserSharedpreferencesUtil(activity, form.getString("Variables"));
		RequestParams p = new RequestParams();
		p.put("username", name);
		p.put("password", password);
		p.put("loginsubmit", "1");
		p.put("Formhash", new JSONObject(form.getString("Variables")).getString("formhash"));
		JSONObject jo = post("http://forum.example/api/forum/index.php?module=login", p);
		if (jo.getInt("Status") > 0 && !jo.isNull("Variables")) {
			PublicModel.getUserSharedpreferencesUtil(activity, jo.getString("Variables"));
		}
		return jo;
	}

	private static Activity signedIn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(1, login(activity, "lisi", "Study2024").getInt("Status"));
		return activity;
	}

	private static String session(Activity activity) {
		Variables v = PublicModel.getUserEntity(activity);
		return "&cookiepre=" + v.getCookiepre() + "&auth=" + v.getAuth() + "&saltkey=" + v.getSaltkey();
	}

	@Test
	public void loginChecksThePasswordAndKeepsTheSession() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		JSONObject wrong = login(activity, "lisi", "Wrong2024");
		assertEquals(-1, wrong.getInt("Status"));
		assertEquals("登录失败，用户名或密码错误", new JSONObject(wrong.getString("Message")).getString("messagestr"));
		assertTrue(PublicModel.getUserEntity(activity).getAuth().isEmpty());

		JSONObject ok = login(activity, "lisi", "Study2024");
		assertEquals(1, ok.getInt("Status"));
		Variables user = PublicModel.getUserEntity(activity);
		assertEquals("lisi", user.getMember_username());
		assertEquals("3", user.getMember_uid());
		assertFalse(user.getAuth().isEmpty());
	}

	@Test
	public void aReplyShowsInThePlateListAndTheCommentList() throws Exception {
		Activity activity = signedIn();
		// PlateListActivity's list of a plate, newest post first
		String plate = "http://forum.example/api/forum/index.php?module=forumdisplay&filter=lastpost" + session(activity)
				+ "&tpp=10&page=1&fid=22";
		JSONObject before = load(activity, "platelist", plate).getJSONObject("Data");
		assertEquals("灌水闲聊", before.getJSONObject("forum").getString("name"));
		int replies = -1;
		JSONArray threads = before.getJSONArray("threadlist");
		for (int i = 0; i < threads.length(); i++) {
			replies = "8".equals(threads.getJSONObject(i).getString("tid")) ? threads.getJSONObject(i).getInt("replies")
					: replies;
		}
		assertTrue(replies >= 0);

		// OForumCommentListActivity's reply to the thread
		RequestParams p = new RequestParams();
		p.put("tid", "8");
		p.put("fid", "22");
		p.put("message", "推荐《人类简史》");
		JSONObject reply = post("http://www.forum.example/api/app/index.php?module=post_newreply" + session(activity), p);
		assertEquals(1, reply.getInt("Status"));

		JSONObject top = load(activity, "platelist", plate).getJSONObject("Data").getJSONArray("threadlist").getJSONObject(0);
		assertEquals("8", top.getString("tid"));
		assertEquals(replies + 1, top.getInt("replies"));
		assertEquals("lisi", top.getString("lastposter"));
		// its comment list, 5 floors a page: the last page ends with the reply
		String comments = "http://www.forum.example/api/app/index.php?module=viewthread&type=comment" + session(activity)
				+ "&tpp=10&tid=8&ppp=5&page=";
		int count = load(activity, "commentlist", comments + 1).getJSONObject("Data").getInt("count");
		JSONArray last = load(activity, "commentlist", comments + (count + 4) / 5).getJSONObject("Data")
				.getJSONArray("postlist");
		assertEquals("推荐《人类简史》", last.getJSONObject(last.length() - 1).getString("message"));
		assertEquals("lisi", last.getJSONObject(last.length() - 1).getString("author"));
	}

	@Test
	public void searchFindsThreadsAndUsersAndKeepsTheWord() throws Exception {
		Activity activity = signedIn();
		// OForumSeekActivity: threads by words, users by name, and the hot words it shows first
		RequestParams p = new RequestParams();
		p.put("scbar_txt", "夜景");
		JSONObject found = post("http://forum.example/api/index.php?module=search" + session(activity) + "&page=1&tpp=10",
				p).getJSONObject("Data");
		JSONArray threads = found.getJSONArray("threadlist");
		assertEquals(found.getInt("count"), threads.length());
		boolean night = false;
		for (int i = 0; i < threads.length(); i++) {
			JSONObject t = threads.getJSONObject(i);
			assertTrue((t.getString("subject") + t.getString("message")).contains("夜景"));
			night |= "夜景人像分享".equals(t.getString("subject"));
		}
		assertTrue(night);

		p = new RequestParams();
		p.put("username", "zhang");
		JSONArray users = post("http://forum.example/api/index.php?module=spacecp" + session(activity), p)
				.getJSONObject("Data").getJSONArray("list");
		assertEquals(1, users.length());
		assertEquals("zhangsan", users.getJSONObject(0).getString("username"));

		JSONArray words = load(activity, "seekinit", "http://forum.example/api/index.php?module=hotkeywords" + session(activity))
				.getJSONObject("Data").getJSONArray("keywords");
		assertTrue(words.toString().contains("夜景"));
	}

	@Test
	public void unknownModuleIsRefused() throws Exception {
		Activity activity = signedIn();
		Data.XMLMAP.remove("unknown");
		Listener listener = send(activity, "unknown",
				"http://www.forum.example/api/app/index.php?module=nosuchmodule" + session(activity));
		assertTrue(listener.failed);
		assertFalse(listener.finished);
		assertNull(Data.XMLMAP.get("unknown"));
	}
}
