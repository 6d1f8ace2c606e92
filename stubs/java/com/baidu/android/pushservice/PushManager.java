/*
 * Stand-in for Baidu push's com.baidu.android.pushservice.PushManager, which is not served.
 * It does no network work. As the push service does, it answers startWork with a bind and
 * stopWork with an unbind, each with error code 0: a RECEIVE broadcast to the app's own push
 * receiver (FrontiaPushMessageReceiver hands it to onBind or onUnbind), so the app's "bound" flag
 * (push/Utils) follows. With no push server, no user or channel id is assigned.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

public class PushManager {

	private static final String TAG = "PushManager";

	private static boolean working = false;

	public static void startWork(Context context, int loginType, String apiKey) {
		working = true;
		Log.d(TAG, "startWork loginType=" + loginType + " apiKey=" + apiKey);
		answer(context, FrontiaPushMessageReceiver.METHOD_BIND);
	}

	public static void stopWork(Context context) {
		working = false;
		Log.d(TAG, "stopWork");
		answer(context, FrontiaPushMessageReceiver.METHOD_UNBIND);
	}

	public static void enableLbs(Context context) {
		Log.d(TAG, "enableLbs working=" + working);
	}

	private static void answer(Context context, String method) {
		context.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE)
				.setPackage(context.getPackageName())
				.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, method)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0));
	}
}
