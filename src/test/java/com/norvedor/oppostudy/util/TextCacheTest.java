/*
 * Checks that TextCacheUtil gives a cached answer back only to the user signed in when it was
 * saved: signIn writes the user into the "sun" entry of the "sunUser" preferences, saveCache
 * stores an answer for a URL and readCache returns it.
 */
package com.norvedor.oppostudy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The answers Comm keeps for reading offline: TextCacheUtil over the app's ACache (GameURL.mCache). */
@RunWith(RobolectricTestRunner.class)
public class TextCacheTest {

	private static void signIn(Application app, String user) {
		app.getSharedPreferences("sunUser", 0).edit().putString("sun", user).commit();
	}

	@Test
	public void cachedAnswerBelongsToItsUser() {
		Application app = RuntimeEnvironment.getApplication();
		String url = GameURL.URL + "interfaceapi/announ/announ!getAnnounList.action?page=1&rp=10";
		signIn(app, "1~zhangsan");
		TextCacheUtil.saveCache(app, url, "{\"code\":0,\"announList\":[]}");
		// An empty answer is stored but reads back as null, like an answer never cached.
		TextCacheUtil.saveCache(app, url + "&page=2", "");

		assertEquals("{\"code\":0,\"announList\":[]}", TextCacheUtil.readCache(app, url));
		assertNull(TextCacheUtil.readCache(app, url + "&page=2"));
		// Changing only the preference's user hides the first user's answer.
		signIn(app, "2~lisi");
		assertNull(TextCacheUtil.readCache(app, url));
	}
}
