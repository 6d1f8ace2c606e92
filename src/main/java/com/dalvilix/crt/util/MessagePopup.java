/*
 * Shows a view as a system-alert overlay across the top of the screen, 200 pixels high, which
 * neither takes focus nor blocks touches outside it. Subclasses set view in viewInitialized, which
 * the constructor calls after building the layout params, so subclass field initializers have not
 * yet run there. showWindows adds the window once and starts a thread. That thread sends message 1
 * after one hour, then sends message 0 after a further hour plus one second, which removes the
 * window. isExist makes repeated show or remove calls do nothing.
 */
package com.dalvilix.crt.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dalvilix.crt.logic.CqmetroApplication;

@SuppressWarnings("unused")
public class MessagePopup {
	private static final int WINDOWS_HEIGHT = 200;// 窗口高度
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private Context context = null;
	/**
	 * True while the window is not attached; showWindows sets it to false and removeWindows sets
	 * it back to true.
	 */
	private boolean isExist = true;
	private View view;
	/**
	 * 1000 * 60 * 60 * 1 = 3,600,000 ms, one hour.
	 */
	private static final int DURATION = 1000 * 60 * 60 * 1;

	public MessagePopup() {
		context = CqmetroApplication.context;
		wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.TOP;
		wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
		wmParams.height = WINDOWS_HEIGHT;
		viewInitialized();
	}

	/**
	 * 子类实现，初始化view
	 */
	public void viewInitialized() {

	}

	public void showWindows(final String msg) {
		if (isExist) {
			wm.addView(view, wmParams);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(DURATION);
						handler.sendEmptyMessage(1);
						Thread.sleep(DURATION + 1000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						AppLogger.e("", e);
					}
				}
			}).start();
			isExist = false;
		}
	}

	public void removeWindows() {
		if (!isExist) {
			wm.removeView(view);
			isExist = true;
		}
	}
	
	public static Animation showAnimation(){
		// Starts one full view height above its place (-1.0 of its own height) and slides down to
		// it over 800 ms, after an 800 ms delay.
		Animation showAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setStartOffset(800);
		showAction.setDuration(800);
		return showAction;
	}
	
	public static Animation hintAnimation(){
		// Slides up by one full view height over 800 ms, out of view.
		Animation hideAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		hideAction.setDuration(800);
		return hideAction;
	}

	/**
	 * Overriding dispatchMessage handles every message directly; message 0 removes the window and
	 * message 1 does nothing.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				// 关闭窗口
				case 0:
					removeWindows();
					break;
				case 1:
					
					break;
			}
		}
		
	};

}
