// Stand-in for the com.lxh.util library (not served by any registry): the base Application
// class, which keeps the running application reachable from static code.
package com.lxh.util.app;

import android.app.Application;
import android.content.Context;

public class LXH_Application extends Application {
	private static LXH_Application application;

	/**
	 * The running application, once the system has attached it; null before. A subclass that is
	 * only constructed (never attached) is not recorded.
	 */
	public static LXH_Application getApplication() {
		return application;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		application = this;
	}
}
