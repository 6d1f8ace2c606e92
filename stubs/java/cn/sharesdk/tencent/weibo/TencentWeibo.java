/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.weibo.TencentWeibo, which is not served.
 * The Tencent Weibo sign-in platform of app/LoginActivity; see Platform for what authorize() does.
 */
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
