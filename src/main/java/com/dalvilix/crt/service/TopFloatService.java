/*
 * Keeps a draggable icon floating over other apps while this app's process is in the foreground.
 * onCreate inflates the view, places it through createView, and starts a thread that checks
 * isAppOnForeground every two seconds. When the app is in front, the thread sends message 1 to the
 * main-thread handler, which re-adds the view; otherwise the thread removes the view itself.
 * onStartCommand sets the icon drawable and supplies the ActivityManager and package name that the
 * check needs, so the check reports false until a start intent arrives. Touches drag the view,
 * snap it to a side on release, or open an activity when the finger barely moved.
 */
package com.dalvilix.crt.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.SetActivity;
import com.dalvilix.crt.app.SuggestActivity;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.util.AppLogger;

import java.lang.reflect.Field;
import java.util.List;

public class TopFloatService extends Service {

	private WindowManager wm = null;
	private WindowManager.LayoutParams mParams;
	private ImageView imageView;
	private ActivityManager activityManager;
	private String packageName;
	public static int viewWidth;
	public static int viewHeight;
	/**
	 * Screen coordinates have the status bar height subtracted from raw Y; xInView/yInView hold
	 * the touch offset inside the view, captured on ACTION_DOWN.
	 */
	private float xInScreen;
	private float yInScreen;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInView;
	private float yInView;
	private View view;

	private Thread thread;
	/** Set when this instance is destroyed, which ends its own polling loop. */
	private boolean isStop = false;
	private Handler mHandler;

	/**
	 * Static, so the cached value is shared across instances; 0 means not read yet or the lookup
	 * failed, and getStatusBarHeight then tries again.
	 */
	private static int statusBarHeight;

	/**
	 * Created while the service is being constructed, so it runs on that thread and performs the
	 * window additions the polling thread asks for. It adds the view only when set_issuggest is
	 * on, the service is not stopping and the view is not already attached, so the repeated
	 * message never adds it twice.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message is handled as case 1, whatever its what value.
			msg.what = 1;
			switch (msg.what) {
			case 1:
				if (SetInfo.getTagBoolean(getApplicationContext(), "set_issuggest")) {
					if (!isStop && view.getParent() == null) {
						wm.addView(view, mParams);
					}
				}

				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		view = LayoutInflater.from(this).inflate(R.layout.window_layout, null);
		mHandler = new Handler();
		createView();
		thread = new Thread() {

			@Override
			public void run() {
				// Every two seconds, show the floating view while the app is in the foreground, hide it otherwise
				try {
					while (!isStop) {
						Thread.sleep(2000);
						if (isAppOnForeground()) {
							handler.sendEmptyMessage(1);
						} else {
							if (view.getParent() != null) {
								// Removal runs on the polling thread itself, while additions go
								// through handler.
								wm.removeView(view);
							}
						}
					}
				} catch (InterruptedException eInterruptedException) {

				} catch (Throwable e) {
					AppLogger.e("", e);
				}
			}
		};

		thread.start();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent nothing is refreshed: activityManager keeps its value, null on a
		// fresh instance, and isAppOnForeground keeps returning false.
		if (intent != null) {
			if (SetInfo.getTagBoolean(getApplicationContext(), "set_online")) {

				imageView.setBackgroundResource(R.drawable.ic_feed_off);
			} else {

				imageView.setBackgroundResource(R.drawable.ic_feed);
			}
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			packageName = getPackageName();

		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void createView() {

		wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		imageView = (ImageView) view.findViewById(R.id.ic_logo);
		if (SetInfo.getTagBoolean(getApplicationContext(), "set_online")) {

			imageView.setBackgroundResource(R.drawable.ic_feed_off);
		} else {

			imageView.setBackgroundResource(R.drawable.ic_feed);
		}

		// Measuring with UNSPECIFIED specs gives the icon's natural size before any layout, which
		// the starting position below depends on.
		imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The fields set below configure the LayoutParams object that the application object
		// returns; TYPE_PHONE layers the window above other apps and FLAG_NOT_FOCUSABLE leaves key
		// input to the windows beneath.
		mParams = ((CqmetroApplication) getApplication()).getMywmParams();
		mParams.type = LayoutParams.TYPE_PHONE;
		mParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;

		mParams.width = LayoutParams.WRAP_CONTENT;
		mParams.height = LayoutParams.WRAP_CONTENT;
		mParams.format = PixelFormat.RGBA_8888;
		// Worked example with ShareInfo "width" 1080, "height" 1920, a 100x100 icon and a 60-pixel
		// status bar: x = 1080 - 50 = 1030 and y = 960 - 50 - 60 = 850.
		mParams.x = ShareInfo.getTagInt(getApplicationContext(), "width") - imageView.getMeasuredWidth() / 2;
		mParams.y = ShareInfo.getTagInt(getApplicationContext(), "height") / 2 - imageView.getMeasuredHeight() / 2
				- getStatusBarHeight();

		// WindowManager rejects adding a view that is already attached, hence the parent check.
		if (view.getParent() == null) {
			wm.addView(view, mParams);
		}

		view.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xInView = event.getX();
					yInView = event.getY();
					xDownInScreen = event.getRawX();
					// Down and current positions start out equal, so a release with no ACTION_MOVE
					// counts as a click.
					yDownInScreen = event.getRawY() - getStatusBarHeight();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					break;
				case MotionEvent.ACTION_MOVE:
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					// A release close to the touch-down point counts as a click; otherwise snap to the nearest edge
					if (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 5
							&& Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 5) {
						// Example: down at (100, 200) and up at (103, 202) differ by less than 5
						// on both axes, so the touch opens an activity instead of snapping.
						IntentActivity();
					} else {
						// Snap example with a stored width of 1080: a window at x = 300 moves to
						// 0, and one at x = 700 moves to 1070.
						if (mParams.x < ShareInfo.getTagInt(getApplicationContext(), "width") / 2) {

							mParams.x = 0;
							wm.updateViewLayout(view, mParams);
						} else {

							mParams.x = ShareInfo.getTagInt(getApplicationContext(), "width") - 10;
							wm.updateViewLayout(view, mParams);
						}
					}

					break;
				}
				return false;
			}
		});
	}

	/**
	 * Opens SetActivity when set_online is on, unless SetActivity.isActivity is already true, and
	 * SuggestActivity otherwise; NEW_TASK is required to start an activity from a service context,
	 * and SINGLE_TOP reuses an instance already on top.
	 */
	private void IntentActivity() {
		Intent intent;

		if (SetInfo.getTagBoolean(getApplicationContext(), "set_online")) {
			if (SetActivity.isActivity) {
				return;
			} else {
				intent = new Intent(getApplicationContext(), SetActivity.class);
			}
		} else {
			intent = new Intent(getApplicationContext(), SuggestActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Reads the platform's internal status_bar_height dimension id by reflection and converts it
	 * to pixels; on failure it logs the error and returns the cached 0.
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				AppLogger.e("", e);
			}
		}
		return statusBarHeight;
	}

	private void updateViewPosition() {
		// Keeps the touch point under the finger: raw X 500 with a touch 20 pixels into the view
		// puts the window's left edge at 480.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		// The layout update is posted to mHandler, which belongs to the thread that ran onCreate.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				wm.updateViewLayout(view, mParams);
			}
		});
	}

	/**
	 * Looks for a running process whose name equals this package and whose importance is
	 * IMPORTANCE_FOREGROUND; a null list or a missing ActivityManager gives false.
	 */
	public boolean isAppOnForeground() {
		boolean isOnForeground = false;
		if (activityManager != null) {
			List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses != null) {
				for (RunningAppProcessInfo appProcess : appProcesses) {
					if (appProcess.processName.equals(packageName)
							&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						isOnForeground = true;
						break;
					}
				}
			}
		}
		return isOnForeground;
	}

	@Override
	public void onDestroy() {
		if (view.getParent() != null) {
			wm.removeView(view);
		}
		// Setting isStop before interrupting ends the loop in both cases: a sleeping thread exits
		// through the silent InterruptedException, and a running one stops at its next check.
		isStop = true;
		thread.interrupt();

		super.onDestroy();
	}

}
