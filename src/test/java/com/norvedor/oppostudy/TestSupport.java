package com.norvedor.oppostudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.norvedor.oppostudy.util.GameURL;

/** What the job tests share: waiting for the app's background requests, and following it to its next screen. */
public final class TestSupport {

	private TestSupport() {
	}

	/** What each job test starts from: the device's id (the app sends it), and no project picked yet. */
	public static void freshStart() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"robolectric-device");
		GameURL.projectName = "";
		GameURL.projectId1 = 0;
	}

	/** The manifest's MAIN/LAUNCHER entry of that activity, as a launcher lists it (the app has several). */
	public static ActivityInfo launcherEntry(String activity) {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) {
			if (r.activityInfo.name.equals(activity)) {
				return r.activityInfo;
			}
		}
		throw new AssertionError("no launcher entry: " + activity);
	}

	/** Starts the launcher entry as a launcher does: its MAIN/LAUNCHER intent, in a new task. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> entry) {
		ActivityInfo info = launcherEntry(entry.getName());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(info.packageName, info.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return Robolectric.buildActivity(entry, main).setup();
	}

	/** Taps the view as a user does: it fails unless the view is shown, with a size, inside its window. */
	public static void tap(View v) {
		settle(v.getRootView());
		Rect shown = new Rect();
		assertTrue("not shown: " + v, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(shown)
				&& shown.width() > 0 && shown.height() > 0);
		v.performClick();
	}

	/**
	 * Lets the window draw its frames for a moment, as a screen does: Robolectric draws none, so a pager's or menu's
	 * scroll started by the last tap would never end.
	 */
	static void settle(View root) {
		Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			root.draw(frame);
		}
	}

	/** Checks that the list shows its rows to a user: it has a height and a laid-out row. */
	public static void assertRowShown(AbsListView list) {
		settle(list.getRootView());
		assertTrue("no row shown", list.isShown() && list.getHeight() > 0 && list.getChildCount() > 0
				&& list.getChildAt(0).getHeight() > 0);
	}

	/** Runs the main looper (and its delayed messages) until the condition holds, for at most 20 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Waits until the activity starts another screen, checks that it is the expected one, and opens it. */
	public static <T extends Activity> T follow(final Activity from, Class<T> expected) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertNotNull(next[0].getComponent());
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/**
	 * Logs in through the login screen as a user does, once its forum login form has answered (a click before that
	 * sends no form hash and the forum refuses it), and opens the home it leads to. It starts with no login saved, as
	 * after a logout, so that a second login in one test is that user's.
	 */
	public static MenuActivity logIn(String user, String password) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("sunUser", 0).edit().clear().commit();
		com.oppo.forum.network.Data.XMLMAP.remove("init2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return com.oppo.forum.network.Data.XMLMAP.get("init2") != null;
			}
		});
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		tap(login.findViewById(R.id.loginButton));
		return follow(login, MenuActivity.class);
	}

	/** Fails where a URL that the app requested (its Comm logs each under "URL") holds one of the words. */
	public static void assertNoUrlHolds(String... words) {
		for (ShadowLog.LogItem url : ShadowLog.getLogsForTag("URL")) {
			for (String word : words) {
				assertFalse(url.msg, url.msg.contains(word));
			}
		}
	}

	/** Logs in with the password that the stand-ins' seed users share. */
	public static MenuActivity logIn(String user) throws Exception {
		return logIn(user, "Study2024");
	}

	/** The screen that a host's frame (the home's or the forum's tabs) shows: the tab's activity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T hosted(Activity host) {
		ViewGroup frame = (ViewGroup) host.findViewById(R.id.linrar);
		ViewGroup content = (ViewGroup) frame.getChildAt(0).findViewById(android.R.id.content);
		return (T) content.getChildAt(0).getContext();
	}

	/** The text view under root that shows the text. */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
