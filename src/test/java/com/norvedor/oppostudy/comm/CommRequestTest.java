/*
 * Drives Comm's load path end to end with a bare activity as its context. The helper wires a
 * recording listener, starts the request and pumps the main looper until either callback fires.
 * Each test then checks what Comm left behind: the answer kept under its request id and cached,
 * or, on a lost session, cleared preferences and a started login screen, or, on an unreachable
 * host, an error code and a toast.
 */
package com.norvedor.oppostudy.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvedor.oppostudy.LoginActivity;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.TextCacheUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comm's load(...) as the screens use it, answered by the learning server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CommRequestTest {

	/** Hears one request, as a screen's OnDownloadListener does. */
	static class Listener implements Comm.OnDownloadListener {
		/**
		 * Volatile so that whichever thread Comm calls back on, the polling condition sees the
		 * write; null means that callback has not fired yet.
		 */
		volatile String finished;
		volatile String failed;
		/**
		 * Starts at -1 so the later check for 0 can tell a reported code from a callback that
		 * never ran.
		 */
		volatile int errorCode = -1;

		@Override
		public void onProgress(int current, int total) {
		}

		@Override
		public void onError(String id, int code) {
			failed = id;
			errorCode = code;
		}

		@Override
		public void onFinish(String id) {
			finished = id;
		}

		@Override
		public void onCancel(String id) {
		}

		@Override
		public void onReadCache(String id, String data) {
		}
	}

	/**
	 * Returns once the request finished or failed; if neither happens within waitUntil's 20 s, the
	 * test fails there rather than here.
	 */
	private static Listener load(Activity activity, String id, String url) throws Exception {
		final Listener listener = new Listener();
		Comm c = new Comm(activity);
		c.setOnDownloadListener(listener);
		c.load(id, url, "", "false", false);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Either outcome ends the wait, so each test must assert which field got set.
				return listener.finished != null || listener.failed != null;
			}
		});
		return listener;
	}

	@Test
	public void versionRequestIsAnsweredKeptUnderItsIdAndCached() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Seeds a stored login, so the request runs as that user and the cache read below is
		// looked up for the same user.
		activity.getSharedPreferences("sunUser", 0).edit().putString("sun", "1~zhangsan").commit();
		String url = GameURL.URL + "interfaceapi/apkversion/apkversion!getNewestAPK.action?type=ANDROID";

		Listener listener = load(activity, "updateapp", url);

		assertEquals("updateapp", listener.finished);
		JSONObject version = Comm.getJSONObject("updateapp").getJSONObject("apkversion");
		assertEquals("1.0.0.2_1", version.getString("code"));
		assertEquals("apk/oppostudy.apk", version.getString("url"));
		// the answer is kept for reading offline, under the user and the url
		assertEquals(Comm.getJSONObject("updateapp").toString(), TextCacheUtil.readCache(activity, url));
	}

	@Test
	public void lostSessionLogsOutAndUnreachableServerReportsError() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getSharedPreferences("sunUser", 0).edit().putString("sun", "1~zhangsan").commit();
		// A project list is stored only so the logout can be seen clearing it.
		activity.getSharedPreferences("sunlist", 0).edit().putString("sunlists", "[]").commit();

		Listener listener = load(activity, "announ",
				GameURL.URL + "interfaceapi/announ/announ!getAnnounList.action?token=no-such-session&page=1&rp=10");

		// code -99: the stored user and projects are cleared and the login screen says why
		assertEquals("announ", listener.finished);
		// The overload taking the activity returns text, so it is parsed before reading code.
		assertEquals(-99, new JSONObject(Comm.getJSONObject("announ", activity)).getInt("code"));
		assertFalse(activity.getSharedPreferences("sunUser", 0).contains("sun"));
		assertFalse(activity.getSharedPreferences("sunlist", 0).contains("sunlists"));
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertNotNull(login);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(login.getStringExtra("codeDesc").isEmpty());
		assertTrue(activity.isFinishing());

		// no server on the port: the listener hears the error and the user is told
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// Nothing answers this host and port, so the error path runs instead of onFinish.
		listener = load(other, "down", "http://learning.example:8098/interfaceapi/user/user!heartbeat.action");
		assertEquals("down", listener.failed);
		assertEquals(0, listener.errorCode);
		assertEquals("很抱歉,网络连接超时", ShadowToast.getTextOfLatestToast());
	}
}
