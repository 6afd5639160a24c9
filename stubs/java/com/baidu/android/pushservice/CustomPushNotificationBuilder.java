// Stand-in for the Baidu push SDK (com.baidu.android.pushservice, not served by any registry):
// how the stand-in push service draws a notification: a custom layout (with the ids of its icon,
// title and text views), flags, defaults, status bar icon and sound.
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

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

	/** Ids of 0 (a name getIdentifier did not find) leave that part out. */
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

	@SuppressWarnings("deprecation")
	Notification build(Context context, String channelId, String title, String description, PendingIntent contentIntent) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(context, channelId) : new Notification.Builder(context);
		int icon = statusbarIcon != 0 ? statusbarIcon : context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(description)
				.setContentIntent(contentIntent)
				.setDefaults(notificationDefaults)
				.setWhen(System.currentTimeMillis());
		if (notificationSound != null) {
			builder.setSound(Uri.parse(notificationSound));
		}
		if (layoutId != 0) {
			RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
			if (layoutIconId != 0 && layoutDrawable != 0) {
				views.setImageViewResource(layoutIconId, layoutDrawable);
			}
			if (layoutTitleId != 0) {
				views.setTextViewText(layoutTitleId, title);
			}
			if (layoutTextId != 0) {
				views.setTextViewText(layoutTextId, description);
			}
			builder.setContent(views);
		}
		Notification notification = builder.build();
		notification.flags |= notificationFlags;
		return notification;
	}
}
