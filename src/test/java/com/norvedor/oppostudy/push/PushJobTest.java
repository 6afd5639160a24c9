package com.norvedor.oppostudy.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lxh.util.utils.SharedpreferencesUtil;
import com.norvedor.oppostudy.LoginActivity;
import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.myself.InformationActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The push job: a message handed to the push service reaches the app, is notified, and opens the push dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

	/** A notice (资讯) pushed by the server: announcement 1 of the learning server's data. */
	private static final String NOTICE = "{\"title\":\"春季培训开始报名\",\"description\":\"春季新品培训班开始报名\","
			+ "\"custom_content\":{\"type\":\"I\",\"title\":\"春季培训开始报名\","
			+ "\"messageDesc\":\"春季新品培训班开始报名，请在学习中报名。\",\"projectId\":1,\"messageId\":1}}";

	/** A second notice: announcement 2 of the learning server's data. */
	private static final String NOTICE2 = "{\"title\":\"系统升级通知\",\"description\":\"系统升级通知\","
			+ "\"custom_content\":{\"type\":\"I\",\"title\":\"系统升级通知\","
			+ "\"messageDesc\":\"系统将于周末升级\",\"projectId\":1,\"messageId\":2}}";

	private Application app;

	@Before
	public void deviceId() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshStart();
	}

	/** Logged in, a pushed notice posts a notification and opens the dialog, whose 查看 opens the notice. */
	@Test
	public void aPushedNoticeIsNotifiedAndOpensTheDialog() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.password)).setText("Study2024");
		TestSupport.tap(login.findViewById(R.id.loginButton));
		nextStarted(MenuActivity.class);
		assertFalse(SharedpreferencesUtil.readString(app, "channelid", "channelidkey").isEmpty());

		int unread = PushMessage.zixunList.size();
		PushManager.deliverMessage(app, NOTICE, null);
		Notification n = latestNotification();
		assertEquals("资讯详情", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("春季新品培训班开始报名，请在学", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(InformationActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("1", tap.getStringExtra("id"));
		assertEquals(unread + 1, PushMessage.zixunList.size());

		PushDialogActivity dialog = Robolectric.buildActivity(PushDialogActivity.class, nextStarted(PushDialogActivity.class))
				.setup().get();
		assertEquals("春季培训开始报名", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("春季新品培训班开始报名，请在学习中报名。",
				((TextView) dialog.findViewById(R.id.tv_main_context)).getText().toString());
		TestSupport.tap(dialog.findViewById(R.id.xjph_localList2));
		Intent open = shadowOf(dialog).getNextStartedActivity();
		assertEquals(InformationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));
		assertTrue(dialog.isFinishing());
	}

	/** With no saved login the notice is still notified, but only a toast asks to log in; no dialog opens. */
	@Test
	public void withoutALoginANoticeOnlyAsksToLogIn() throws Exception {
		PushManager.deliverMessage(app, NOTICE, null);
		latestNotification();
		assertEquals("您有新的资讯,请先登录查看", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Two notices pushed one after the other: each notification opens its own notice. */
	@Test
	public void twoPushedNoticesEachOpenTheirOwn() throws Exception {
		PushManager.deliverMessage(app, NOTICE, null);
		final Notification first = latestNotification();
		PushManager.deliverMessage(app, NOTICE2, null);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return latestNotification() != first;
			}
		});
		assertEquals("1", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("id"));
		assertEquals("2", shadowOf(latestNotification().contentIntent).getSavedIntent().getStringExtra("id"));
	}

	private Notification latestNotification() throws Exception {
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shadowOf(nm).getAllNotifications().isEmpty();
			}
		});
		List<Notification> all = shadowOf(nm).getAllNotifications();
		return all.get(all.size() - 1);
	}

	/** Waits for the app to start the screen, and returns the intent that starts it. */
	private Intent nextStarted(Class<?> expected) throws Exception {
		final Intent[] next = new Intent[1];
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}
}
