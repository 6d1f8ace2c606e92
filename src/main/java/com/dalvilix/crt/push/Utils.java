/*
 * Gathers push helpers in one place: a boolean bind flag kept in the default SharedPreferences,
 * and a lookup of application meta-data from the manifest.
 */
package com.dalvilix.crt.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalvilix.crt.util.AppLogger;

/**
 * 推送的辅助方法：绑定状态和清单中的 meta-data
 */
public class Utils {

	/** 绑定状态在默认 SharedPreferences 中的键 */
	private static final String TAG_BIND = "bind_flag";

	/**
	 * 推送是否已绑定（CrtMessageReceiver 绑定成功时记下）
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns false until setBind(context, true) has been called for this app.
		return sp.getBoolean(TAG_BIND, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes to storage before returning, unlike apply.
		sp.edit().putBoolean(TAG_BIND, flag).commit();
	}

	/**
	 * 读清单中 application 下名为 metaKey 的 meta-data（如 api_key），没有时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				// Bundle.getString returns null when the key is absent or when its value is not a
				// string, such as a meta-data value written as a plain number.
				return metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.e("", e);
		}
		return null;
	}
}
