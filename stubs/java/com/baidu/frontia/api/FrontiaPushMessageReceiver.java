/*
 * Stand-in for Baidu Frontia's com.baidu.frontia.api.FrontiaPushMessageReceiver, which is not
 * served. push/CrtMessageReceiver extends it and overrides the callbacks below. No push server is
 * reached: a broadcast sent to the receiver with ACTION_MESSAGE (extras EXTRA_MESSAGE and
 * EXTRA_CUSTOM_CONTENT) is handed to onMessage, one with ACTION_NOTIFICATION_CLICK (extras
 * EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT) to onNotificationClicked, and one with
 * ACTION_RECEIVE (extras EXTRA_METHOD, EXTRA_ERROR_CODE), which the PushManager stand-in sends, to
 * onBind or onUnbind. The tag callbacks are only called by a push service, which this stand-in
 * does not have.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_RECEIVE.equals(action)) {
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			if (METHOD_BIND.equals(intent.getStringExtra(EXTRA_METHOD))) {
				onBind(context, errorCode, null, null, null, null);
			} else if (METHOD_UNBIND.equals(intent.getStringExtra(EXTRA_METHOD))) {
				onUnbind(context, errorCode, null);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags,
			String requestId);

	public abstract void onMessage(Context context, String message,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title,
			String description, String customContentString);
}
