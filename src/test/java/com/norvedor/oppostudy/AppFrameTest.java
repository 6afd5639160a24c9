/*
 * Boots the package under Robolectric with a plain Application in place of the app's own, then
 * checks which activities it declares as launchers and that two resource ids map back to their
 * names.
 */
package com.norvedor.oppostudy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's frame: the manifest names the three programs' launcher entries, and the built resource table carries R.java's ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppFrameTest {

	@Test
	public void launchersAreTheThreeProgramsAndResourcesKeepTheirIds() {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this package, so launchers of other packages are not
		// counted.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		Set<String> entries = new HashSet<String>();
		for (ResolveInfo r : found) {
			entries.add(r.activityInfo.name);
		}
		// Comparing sets ignores order but fails on any extra or missing launcher.
		assertEquals(new HashSet<String>(Arrays.asList("com.norvedor.oppostudy.SplashActivity",
				"com.oppo.forum.OForumSplashActivity", "net.dortatra.sz.mop5.demo.MainActivity")), entries);
		// getResourceEntryName maps the id back to its name; if the ids in R.java did not match
		// the built resource table, this would return another name or throw
		// Resources.NotFoundException.
		assertEquals("app_name", app.getResources().getResourceEntryName(R.string.app_name));
		assertEquals("logo", app.getResources().getResourceEntryName(R.mipmap.logo));
	}
}
