/*
 * Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo, which is not served.
 * The Sina Weibo sign-in platform of app/LoginActivity; see Platform for what authorize() does.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
