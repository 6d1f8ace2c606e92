/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK, which is not served.
 * initSDK does nothing (there is no service to set up); getPlatform gives the platform that the
 * name (SinaWeibo.NAME, TencentWeibo.NAME) stands for, or null for an unknown name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		}
		return null;
	}
}
