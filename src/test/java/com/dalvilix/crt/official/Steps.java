package com.dalvilix.crt.official;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LogoActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.sqlite.DBManager;
import com.dalvilix.crt.start.AppDriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a user does in the official, notice and more tests: starts the app on to the home screen,
 * taps views, picks from the app's pop-up lists and dialogs, types, and follows the screens the app
 * opens; every wait is for a condition, with a generous bound.
 */
final class Steps {

	/**
	 * This is in milliseconds. It bounds next() and until(), so a run that never gets there fails
	 * after 20 s instead of hanging.
	 */
	static final long WAIT = 20000;

	final AppDriver app = new AppDriver();
	HomeActivity home;

	/** A first start: no metro database yet, so the app copies the one it ships. */
	static void freshInstall() {
		// The result of delete is ignored, since on the first test there is no file to delete.
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
	}

	/** Starts the app at its launcher and lets it run on to the home screen. */
	HomeActivity startApp() throws Exception {
		app.start(LogoActivity.class, null);
		// This has a longer bound than WAIT, because a first start copies the shipped database
		// before the home screen.
		home = (HomeActivity) app.runUntilStarted(HomeActivity.class, 60000);
		assertNotNull("the app did not reach the home screen", home);
		// This lets the home screen's first loads run before the test acts on it.
		app.settle(500);
		return home;
	}

	/** Opens a tab of the home screen, as the side menu does. */
	void tab(int index) throws Exception {
		home.showView(index);
		app.settle(500);
	}

	/** Taps the view of this id on the activity's screen. */
	void tap(Activity a, int id) throws Exception {
		View v = a.findViewById(id);
		assertNotNull("no view to tap", v);
		v.performClick();
		app.settle(200);
	}

	/** Taps the right-hand image of the title bar of this id (where the title bar's clicks go). */
	void titleRight(Activity a, int titleBarId) throws Exception {
		a.findViewById(titleBarId).findViewById(R.id.custom_title_imgRight).performClick();
		app.settle(200);
	}

	void titleLeft(Activity a, int titleBarId) throws Exception {
		a.findViewById(titleBarId).findViewById(R.id.custom_title_imgLeft).performClick();
		app.settle(200);
	}

	void type(Activity a, int id, String text) throws Exception {
		((EditText) a.findViewById(id)).setText(text);
		app.settle(200);
	}

	/** Taps the row at position of a list or grid. */
	void pick(AdapterView<?> list, int position) throws Exception {
		// The row view comes fresh from the adapter, and the position and id are the adapter's
		// own. The listener sees what a tap gives. A ListView with headers returns a wrapping
		// adapter, so positions count the headers first.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		app.settle(200);
	}

	/** Taps the row at position of the app's drop-down list (view/MyPopupWindow) that is showing. */
	void pickPopup(int position) throws Exception {
		// This is the most recent popup shown in the application. It fails with a
		// NullPointerException if none has been shown.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pick((ListView) content.findViewById(R.id.pop_listivew), position);
	}

	/** Taps the row showing this text in the app's drop-down list (view/MyPopupWindow). */
	void pickPopup(String text) throws Exception {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) content.findViewById(R.id.pop_listivew);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// This matches only when the adapter's items are the strings themselves.
			if (text.equals(list.getAdapter().getItem(i))) {
				pick(list, i);
				return;
			}
		}
		throw new AssertionError("no " + text + " in the drop-down list");
	}

	/** Taps the row at position of the list of the dialog that is showing (view/MyAlertDialog). */
	void pickDialogItem(int position) throws Exception {
		// This uses the first ListView found depth-first in the latest dialog's window.
		pick(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), position);
	}

	/** Taps a button (DialogInterface.BUTTON_*) of the alert dialog that is showing. */
	void dialogButton(int which) throws Exception {
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		app.settle(200);
	}

	/** The texts of the dialog that is showing, one after another. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// It gives an empty string when no dialog has been shown, so contains() checks simply
		// fail.
		return d == null ? "" : texts(d.getWindow().getDecorView(), new StringBuilder()).toString();
	}

	/** Lets the app run until the activity from starts one of this class; that one is then started. */
	<T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		// Only activities started from `from` are looked for. Setting `from` as current keeps an
		// earlier screen's starts out of the search.
		app.current = from;
		@SuppressWarnings("unchecked")
		T a = (T) app.runUntilStarted(cls, WAIT);
		// A null means that no activity of the class was started within WAIT.
		assertNotNull(from.getClass().getSimpleName() + " did not open " + cls.getSimpleName(), a);
		app.settle(200);
		return a;
	}

	/** Lets the app run until the condition holds. */
	void until(String what, BooleanSupplier condition) throws Exception {
		// The condition is checked before the first settle, so one that already holds returns at
		// once.
		long end = System.currentTimeMillis() + WAIT;
		while (!condition.getAsBoolean()) {
			// This fails only once the bound has passed. Each pass lets the app run 50 ms.
			assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
			app.settle(50);
		}
	}

	/** Until the screen of the activity shows the text. */
	void untilShown(Activity a, String text) throws Exception {
		until(a.getClass().getSimpleName() + " to show " + text, () -> AppDriver.screen(a).contains(text));
	}

	/** Logs in through the login screen as the user types it. */
	void login(String account, String password) throws Exception {
		Activity login = app.start(com.dalvilix.crt.app.LoginActivity.class, new Intent());
		app.settle(200);
		loginOn(login, account, password);
	}

	void loginOn(Activity login, String account, String password) throws Exception {
		type(login, R.id.login_etAccount, account);
		type(login, R.id.login_etPassword, password);
		tap(login, R.id.login_btnLogin);
		// The login screen finishes only on success. A refused login ends in the timeout here.
		until("the login to finish", login::isFinishing);
	}

	/** What the stand-in answers to a call of the mobile API, as any client reads it. */
	static String api(String moduleAction, String query) throws Exception {
		// The query goes in as given, so callers pass it already URL-encoded.
		URL url = new URL("http://app.transit.example:8839/transitm/service/mobile/" + moduleAction + "/1?" + query);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The search is depth-first, a parent before its children. It returns the first match, or
	 * null.
	 */
	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * This takes every TextView, hidden ones included. EditTexts and buttons are TextViews too, so
	 * typed text and button labels appear.
	 */
	private static StringBuilder texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
		return sb;
	}
}
