/*
 * Stand-in for Baidu push's com.baidu.android.pushservice.PushManager, which is not served.
 * It does no network work: there is no push server to bind to, so startWork never leads to an
 * onBind callback and the app's "bound" flag (push/Utils) stays as it is. The calls only keep
 * whether push was started, for the log.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";

	private static boolean working = false;

	public static void startWork(Context context, int loginType, String apiKey) {
		working = true;
		Log.d(TAG, "startWork loginType=" + loginType + " apiKey=" + apiKey
				+ ": no push server, nothing is bound");
	}

	public static void stopWork(Context context) {
		working = false;
		Log.d(TAG, "stopWork");
	}

	public static void enableLbs(Context context) {
		Log.d(TAG, "enableLbs working=" + working);
	}
}
