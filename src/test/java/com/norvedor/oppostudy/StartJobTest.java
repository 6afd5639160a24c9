package com.norvedor.oppostudy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.oppo.forum.network.Data;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start: the launcher's splash, the version check, the first-run guide, then login or home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	/** A device has an ANDROID_ID, which the login sends; Robolectric's has none until one is set. */
	@Before
	public void deviceId() {
		TestSupport.freshStart();
	}

	/** First run: splash, guide, then the login, which offers the update; logged in, the next start goes home. */
	@Test
	public void firstRunGuidesToLoginAndLaterStartsGoHome() throws Exception {
		Data.XMLMAP.remove("init2");
		LoginActivity login = passGuide();
		AlertDialog offer = updateOffer(login);
		assertEquals("新版本：课程播放更流畅，修复了已知问题", shadowOf(offer).getMessage().toString());
		TestSupport.tap(offer.getButton(DialogInterface.BUTTON_NEGATIVE));
		// the forum's login form must have answered before the login is sent
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Data.XMLMAP.get("init2") != null;
			}
		});
		((EditText) login.findViewById(R.id.username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.password)).setText("Study2024");
		TestSupport.tap(login.findViewById(R.id.loginButton));
		assertStarts(login, MenuActivity.class);

		SplashActivity splash = launch();
		assertStarts(splash, MenuActivity.class);
		assertNull(dialogOf(splash));
	}

	/**
	 * With no login saved, a start offers the update once: the splash goes on to the login, which offers it. Upgrading
	 * downloads the server's package and hands it to the package installer.
	 */
	@Test
	public void aStartOffersTheUpdateOnceAndUpgradingInstallsTheServersPackage() throws Exception {
		passGuide();
		SplashActivity splash = launch();
		final LoginActivity login = TestSupport.follow(splash, LoginActivity.class);
		assertNull(dialogOf(splash));
		TestSupport.tap(updateOffer(login).getButton(DialogInterface.BUTTON_POSITIVE));
		final Intent[] install = new Intent[1];
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				install[0] = shadowOf(login).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/apk/oppostudy.apk").toPath()),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	/** When the installed version is the server's newest, no update is offered. */
	@Test
	public void noOfferWhenTheServerVersionIsNotNewer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionName = "1.0.0.2_1";
		Data.XMLMAP.remove("updateapp");
		final LoginActivity login = passGuide();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Data.XMLMAP.get("updateapp") != null;
			}
		});
		assertNull(dialogOf(login));
	}

	/** Starts the study app as the launcher does: its MAIN/LAUNCHER entry. */
	static SplashActivity launch() {
		return TestSupport.launch(SplashActivity.class).get();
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
