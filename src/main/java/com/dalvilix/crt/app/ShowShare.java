/*
 * Wraps one OnekeyShare instance per object: the constructor creates it, setCallback passes a
 * listener to it, and showShare fills in the title, text, links and image before opening the share
 * UI. Because the same instance is reused, settings from an earlier showShare call stay in place
 * when a later call skips them, such as a platform given before and null now.
 */
package com.dalvilix.crt.app;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvilix.crt.util.Util_File;

public class ShowShare {
	private Context ct;
	OnekeyShare oks;

	public ShowShare(Context ct) {
		this.ct = ct;
		oks = new OnekeyShare();
	}

	public void setCallback(PlatformActionListener callback) {
		if (oks != null)
			oks.setCallback(callback);
	}

	/**
	 * 
	 * @param silent
	 *            是否快捷分享
	 * @param platform
	 *            用于设置指定平台分享
	 * @param imgPath
	 *            用于设置图片网络地址
	 */
	public void showShare(boolean silent, String platform,
			String imgPath, String content) {
		oks.setNotification(R.drawable.ssdk_logo,
				ct.getResources().getString(R.string.app_name));
		oks.setAddress("");
		oks.setTitle(ct.getResources().getString(R.string.app_name));
		oks.setTitleUrl("http://www.metro-app.example/APP/index.shtml");
		oks.setText(content);
		oks.setUrl("http://www.metro-app.example/APP/index.shtml");
		oks.setComment(ct.getResources().getString(R.string.share));
		oks.setSite(ct.getResources().getString(R.string.app_name));
		oks.setSiteUrl("http://www.metro-app.example/APP/index.shtml");
		if (imgPath != null) {
			// Takes the last path segment and strips ".jpg" to build a local file name, so
			// ".../pics/photo.jpg" maps to "img/photo" under the app's file area.
			String[] arr = imgPath.split("/");
			String name = arr[arr.length-1].replace(".jpg", "");
			String path = "img/" + name;
			oks.setImagePath(Util_File.getAppFile(path).getPath());
		}
		// The original path is also passed as the image URL, even when it is null.
		oks.setImageUrl(imgPath);
		oks.setSilent(silent);
		// A null platform leaves any platform set earlier on the shared instance unchanged.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(ct);
	}
}
