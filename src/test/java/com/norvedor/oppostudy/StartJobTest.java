package com.norvedor.oppostudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.lxh.util.download.LXH_DownloadManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1, start: the launcher's splash, the version check, the first-run guide, then login or home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	/** A device has an ANDROID_ID, which the login sends; Robolectric's has none until one is set. */
	@Before
	public void deviceId() {
		TestSupport.freshStart();
	}

	/** First run: splash, guide, login; the next start checks the version and, the update declined, goes home. */
	@Test
	public void firstRunGuidesToLoginAndLaterStartsGoHome() throws Exception {
		LoginActivity login = passGuide();
		((EditText) login.findViewById(R.id.username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.password)).setText("Study2024");
		TestSupport.tap(login.findViewById(R.id.loginButton));
		assertStarts(login, MenuActivity.class);

		SplashActivity splash = launch();
		AlertDialog offer = updateOffer(splash);
		assertEquals("新版本：课程播放更流畅，修复了已知问题", shadowOf(offer).getMessage().toString());
		TestSupport.tap(offer.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertStarts(splash, MenuActivity.class);
	}

	/** Upgrading downloads the server's package; one not signed like this app is deleted and the app goes on. */
	@Test
	public void anUpdateNotSignedLikeThisAppIsDeleted() throws Exception {
		passGuide();
		SplashActivity splash = launch();
		TestSupport.tap(updateOffer(splash).getButton(DialogInterface.BUTTON_POSITIVE));
		final File apk = new File(LXH_DownloadManager.FILE_ROOT + "oppostudy.apk");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "下载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(apk.exists());
		assertStarts(splash, LoginActivity.class);
	}

	/** When the installed version is the server's newest, no update is offered. */
	@Test
	public void noOfferWhenTheServerVersionIsNotNewer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionName = "1.0.0.2_1";
		passGuide();
		SplashActivity splash = launch();
		assertStarts(splash, LoginActivity.class);
		assertNull(dialogOf(splash));
	}

	/** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
	static SplashActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
		main.setClassName(info.packageName, info.name);
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		assertEquals(SplashActivity.class.getName(), info.name);
		return Robolectric.buildActivity(SplashActivity.class, main).setup().get();
	}

	/** First start: the splash opens the guide; a tap on its last page opens the login screen. */
	static LoginActivity passGuide() throws Exception {
		GuideActivity guide = TestSupport.follow(launch(), GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				last = pager.getChildAt(i);
			}
		}
		assertNotNull(last);
		TestSupport.tap(last);
		return TestSupport.follow(guide, LoginActivity.class);
	}

	/** Waits for the version check's dialog over the screen. */
	static AlertDialog updateOffer(final Activity screen) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialogOf(screen) != null;
			}
		});
		AlertDialog d = dialogOf(screen);
		assertEquals("版本升级提示", shadowOf(d).getTitle().toString());
		return d;
	}

	/** The alert dialog showing over the screen, or null. */
	static AlertDialog dialogOf(Activity screen) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& ((ContextWrapper) d.getContext()).getBaseContext() == screen) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	static void assertStarts(final Activity from, Class<? extends Activity> expected) throws Exception {
		final Intent[] next = new Intent[1];
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		assertTrue(from.isFinishing());
	}
}
