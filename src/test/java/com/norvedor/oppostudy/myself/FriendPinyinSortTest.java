/*
 * Builds its own data through direct HTTP requests. It registers four users whose names share a
 * random numeric tag, plus a fifth user who logs in. It stores that user's token and id the way
 * the app reads them from shared preferences. It then opens SeekALLFriend with the tag as the
 * search words and checks each found row's name and section letter in order. The server must be
 * reachable at GameURL.URL, because every step before the screen opens depends on its answers.
 */
package com.norvedor.oppostudy.myself;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.util.DesUtil64;
import com.norvedor.oppostudy.util.GameURL;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The people search (SeekALLFriend) lists the people found by the first letter of their name's pinyin. */
@RunWith(RobolectricTestRunner.class)
public class FriendPinyinSortTest {

	/** One request to the learning stand-in, as test setup. */
	private static JSONObject call(String action, String query) throws Exception {
		// Reads the whole response body into memory and decodes it as UTF-8. The body must be one
		// JSON object, or the JSONObject constructor throws and the test fails during setup.
		InputStream in = new URL(GameURL.URL + "interfaceapi/" + action + ".action?" + query).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return new JSONObject(out.toString("UTF-8"));
	}

	private static void register(String name) throws Exception {
		// The registration answer is not checked, so whether a registration took shows only in the
		// later search count.
		call("user/user!saveRegister", "employeenumber=" + URLEncoder.encode(name, "UTF-8") + "&password=Study2024");
	}

	@Test
	public void peopleFoundAreSortedByPinyinInitialWithOthersLast() throws Exception {
		// The tag is always five digits (10000 to 99999), which keeps this run's names apart from
		// the names registered by earlier runs.
		String tag = String.valueOf(10000 + new Random().nextInt(90000));
		// registered in another order than the one expected
		register("9号" + tag);
		register("王" + tag);
		register("李" + tag);
		register("安" + tag);
		register("me" + tag);
		// Five names carry the tag, but the test expects four rows, so the searching user must not
		// be among the people found.
		JSONObject login = call("user/user!login", "userName=me" + tag + "&userPwd="
				+ DesUtil64.encrypt("Study2024", "YOUR_DES_KEY"));
		// kept as LoginActivity keeps them
		Application app = RuntimeEnvironment.getApplication();
		// The token goes under "token1" in "tokens", and the user under "sun" in "sunUser" as
		// "<id>~<name>", for example "42~me12345".
		app.getSharedPreferences("tokens", 0).edit().putString("token1", login.getString("token")).commit();
		app.getSharedPreferences("sunUser", 0).edit()
				.putString("sun", login.getJSONObject("user").getInt("id") + "~me" + tag).commit();

		// The "message" extra carries the search words that SeekALLFriend uses.
		Intent intent = new Intent(app, SeekALLFriend.class).putExtra("message", tag);
		SeekALLFriend seek = Robolectric.buildActivity(SeekALLFriend.class, intent).setup().get();
		final ListView list = (ListView) seek.findViewById(R.id.listView1);
		// The results arrive asynchronously, so the adapter is polled until it holds the four
		// expected people before any row is read.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		});

		// The expected order is A, L, W by initial. The name beginning with the digit 9 has no
		// letter, so it comes last and falls under "#".
		String[] names = { "安" + tag, "李" + tag, "王" + tag, "9号" + tag };
		String[] letters = { "A", "L", "W", "#" };
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < names.length; i++) {
			MyFriendListEntity friend = (MyFriendListEntity) adapter.getItem(i);
			assertEquals(names[i], friend.getName());
			assertEquals(letters[i], friend.getSortLetters());
		}
	}
}
