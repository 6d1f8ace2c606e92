/*
 * Holds permission name strings as constants that code can refer to, grouped by feature.
 */
package com.dalvilix.crt.app;

public final class Manifest {
	public static final class permission {
		/**
		 * Each value is a plain string constant, so callers compare or request it by exact text.
		 */
		public static final String SENDMAIL = "oem.permission.SENDMAIL";
		
//		百度定位
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		
//		聊天
		public static final String PLATFORM_MESSAGE = "com.dalvilix.crt.chat.permission.PLATFORM_MESSAGE";
		public static final String CHAT_MESSAGE = "com.dalvilix.crt.chat.permission.CHAT_MESSAGE";
		/**
		 * 通知消息
		 */
		public static final String MESSAGE = "com.dalvilix.crt.notice.permission.MESSAGE";
		
//		极光推送
	    public static final String JPUSH_MESSAGE = "com.dalvilix.crt.app.permission.JPUSH_MESSAGE";
	}
}
