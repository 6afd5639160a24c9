// Stand-in for the Baidu push SDK (com.baidu.android.pushservice, not served by any registry): a
// plain push service on the device. startWork binds at once and reports the binding (a user id
// and channel id made once per install) to the app's PushMessageReceiver. Messages come in
// through deliverMessage (called by whatever stands in for the push server, e.g. a test), which
// broadcasts them to the receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.security.SecureRandom;
import java.util.UUID;

public class PushManager {
	private static final String PREFS = "baidu_pushservice_stub";
	private static final SparseArray<CustomPushNotificationBuilder> sBuilders =
			new SparseArray<CustomPushNotificationBuilder>();

	/** Binds this install to the push service; the receiver's onBind gets the result. */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String userId = sp.getString("user_id", null);
		String channelId = sp.getString("channel_id", null);
		if (userId == null || channelId == null) {
			SecureRandom random = new SecureRandom();
			userId = String.valueOf(Math.abs(random.nextLong()));
			channelId = String.valueOf(Math.abs(random.nextLong()));
			sp.edit().putString("user_id", userId).putString("channel_id", channelId).apply();
		}
		Intent intent = receiverIntent(context, PushMessageReceiver.ACTION_RECEIVE);
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	/** The builder that notifications naming this id are drawn with. */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		synchronized (sBuilders) {
			sBuilders.put(id, builder);
		}
	}

	/** Hands a pass-through message to the app's receiver (onMessage). */
	public static void deliverMessage(Context context, String message, String customContent) {
		Intent intent = receiverIntent(context, PushMessageReceiver.ACTION_MESSAGE);
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
		intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
		context.sendBroadcast(intent);
	}

	/** A broadcast that only the app's own receivers get. */
	private static Intent receiverIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		return intent;
	}
}
