/*
 * Reads the active network from the application-wide ConnectivityManager to decide on proxying.
 * Both connectivity checks delegate to Util_NetStatus.checkNet and so give the same answer.
 */
package com.dalvilix.crt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvilix.crt.logic.CqmetroApplication;

/**
 * 接入点：判断是否要经 wap 网关（10.0.0.172）代理，以及网络是否连接
 */
public class Util_APN {

	/**
	 * 当前是移动网络且接入点是 wap（cmwap、uniwap、3gwap 等）时要走代理
	 */
	public static boolean getNetProxy() {
		ConnectivityManager cm = (ConnectivityManager) CqmetroApplication.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		String apn = info.getExtraInfo();
		// Wi-Fi, no network, or a mobile network with no APN name all give false; the match
		// ignores case, so "CMWAP" counts.
		return apn != null && apn.toLowerCase().contains("wap");
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		return Util_NetStatus.checkNet(context);
	}

	/**
	 * 网络是否连接
	 */
	public static boolean checkNetConnect(Context context) {
		return Util_NetStatus.checkNet(context);
	}
}
