package com.norvedor.oppostudy;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric can't run embedded activities (LocalActivityManager goes through the framework's ActivityThread,
 * which it doesn't set up): this runs each one, by id, as a Robolectric activity and hands back its window, whose
 * decor view the host then shows, as on a device. Only one is resumed at a time, as in single mode.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> current;
	private boolean resumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> next = started.get(id);
		if (current != null && current != next && resumed) {
			current.pause();
			resumed = false;
		}
		if (next == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			next = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
			started.put(id, next);
		}
		current = next;
		dispatchResume();
		return current.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected void dispatchResume() {
		if (current != null && !resumed) {
			current.resume();
			resumed = true;
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		if (current != null && resumed) {
			current.pause();
			resumed = false;
		}
	}
}
