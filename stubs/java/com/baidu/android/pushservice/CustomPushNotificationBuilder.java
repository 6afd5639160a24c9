// Stand-in for the Baidu push SDK (com.baidu.android.pushservice, not served by any registry):
// the look the app gives its push notifications: a custom layout (with the ids of its icon, title
// and text views), flags, defaults, status bar icon and sound, kept by PushManager under its id.
// The stand-in push service delivers pass-through messages only and draws no notification.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {
	private final int layoutId;
	private final int layoutIconId;
	private final int layoutTitleId;
	private final int layoutTextId;
	private int notificationFlags;
	private int notificationDefaults;
	private int statusbarIcon;
	private int layoutDrawable;
	private String notificationSound;

	public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
		this.layoutId = layoutId;
		this.layoutIconId = layoutIconId;
		this.layoutTitleId = layoutTitleId;
		this.layoutTextId = layoutTextId;
	}

	public void setNotificationFlags(int flags) {
		notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	/** The drawable shown in the layout's icon view. */
	public void setLayoutDrawable(int drawable) {
		layoutDrawable = drawable;
	}

	public void setNotificationSound(String sound) {
		notificationSound = sound;
	}
}
