package com.dalvilix.crt.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvilix.crt.sqlite.DBManager;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app in Robolectric as a user would: starts an activity, lets the main looper and the
 * app's own threads run, follows the activities it starts, and tells what the screen shows.
 */
public class AppDriver {

	public Activity current;

	/** As an install would, makes the app's data folder, where DBManager keeps the metro database. */
	public AppDriver() {
		new File(DBManager.DB_PATH).mkdirs();
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		current = c.get();
		return c.get();
	}

	/** Lets the app run for up to the given time, or until it starts an activity of the class. */
	public Activity runUntilStarted(Class<? extends Activity> cls, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Drains every pending start. Intents for other classes are consumed and dropped, not
			// kept for later.
			Intent next = shadowOf(current).getNextStartedActivity();
			while (next != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					return start(cls, next);
				}
				next = shadowOf(current).getNextStartedActivity();
			}
			// Returns null only after the whole time passes with no matching start.
			settle(50);
		}
		return null;
	}

	/** Runs the main looper, with its clock, for a while of real time so the app's threads can answer. */
	public void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			// idleFor moves the looper's clock on 20 ms and runs what fell due. The real sleep
			// lets the app's own threads post their answers. As a do-while, this runs once even
			// for 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** A finger's tap: down and up at (x, y) of the view, dispatched as the window would. */
	public static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share one time and a meta state of 0, so this is a tap with no movement.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The texts of the visible views in the order they stand, one per line. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
		texts(activity.getWindow().getDecorView(), sb, "");
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb, String indent) {
		// INVISIBLE and GONE views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Blank texts are left out. Newlines become spaces so each view takes exactly one
			// line.
			if (t != null && t.toString().trim().length() > 0) {
				sb.append(indent).append(t.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			// Gives the adapter's item count, which can exceed the rows laid out. The rows below
			// are indented two spaces.
			sb.append(indent).append("(list of ").append(((AdapterView<?>) v).getAdapter().getCount()).append(")\n");
			indent += "  ";
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb, indent);
			}
		}
	}
}
