package com.norvedor.oppostudy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's frame: the manifest names the launcher, and the built resource table carries R.java's ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppFrameTest {

	@Test
	public void launcherIsTheSplashAndResourcesKeepTheirIds() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		assertEquals("com.norvedor.oppostudy.SplashActivity", found.get(0).activityInfo.name);
		assertEquals("app_name", app.getResources().getResourceEntryName(R.string.app_name));
		assertEquals("logo", app.getResources().getResourceEntryName(R.mipmap.logo));
	}
}
