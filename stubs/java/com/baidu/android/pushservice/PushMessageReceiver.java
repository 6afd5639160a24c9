// Stand-in for the Baidu push SDK (com.baidu.android.pushservice, not served by any registry):
// the base of the app's push receiver. The stand-in push service (PushManager) sends the
// receiver broadcasts with the actions below, limited to the app's package; onReceive hands
// them to the callbacks. The app's subclass must be declared in the manifest with these actions.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	/** A pass-through message: extras EXTRA_MESSAGE and EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** The result of a request to the service: extra EXTRA_METHOD names it (METHOD_BIND). */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** A notification was shown: extras EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
	/** A notification was tapped: same extras as ACTION_NOTIFICATION_ARRIVED. */
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_APP_ID = "appid";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";

	public static final String METHOD_BIND = "bind";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_RECEIVE.equals(action) && METHOD_BIND.equals(intent.getStringExtra(EXTRA_METHOD))) {
			onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_APP_ID),
					intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_CHANNEL_ID),
					intent.getStringExtra(EXTRA_REQUEST_ID));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
