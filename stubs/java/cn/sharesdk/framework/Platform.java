/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform, which is not served.
 * It does no network work. A sign-in service can't be reached from here, so authorize() answers
 * through the listener that the user was not authorised: onCancel(platform, ACTION_AUTHORIZING),
 * posted to the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	/** The action codes app/LoginActivity.actionToString names. */
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	protected final Context context;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onCancel(Platform.this, ACTION_AUTHORIZING);
			}
		});
	}
}
