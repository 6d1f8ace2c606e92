/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform, which is not served.
 * It does no network work. A sign-in service can't be reached from here, so authorize() answers
 * through the listener as an unreachable service does, with an error:
 * onError(platform, ACTION_AUTHORIZING, ...), posted to the main thread. Nobody is signed in.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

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
				l.onError(Platform.this, ACTION_AUTHORIZING,
						new IOException(getName() + ": the sign-in service can't be reached"));
			}
		});
	}
}
