/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent, which is not served.
 * No statistics are sent anywhere; the calls are only written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context, String appkey, String channel) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName() + " channel=" + channel);
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig");
	}
}
