// Stand-in for the com.sunontalent.sunmobile library (not served by any registry): its HTTP
// helper's set-up. The stand-in's downloads (server.download.DownloadManager) use plain
// HttpURLConnection and keep their files and records under the Application given here.
package com.sunontalent.sunmobile.okhttp;

import android.app.Application;
import android.content.Context;

public class OkHttpUtils {
	private static Context sContext;

	public static void init(Application app) {
		sContext = app.getApplicationContext();
	}

	/** The Application given to init, or null before it. */
	public static Context getContext() {
		return sContext;
	}
}
