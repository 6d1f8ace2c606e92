/*
 * Drives the app from LogoActivity through AppDriver, with BackendServer started before each test
 * and stopped after it. Each test begins as a new install: the database file is deleted and the
 * static chosen stations are cleared. The tests cover four cases: a first run that copies the
 * database and shows the guide once, a saved account that is banned, a line-data update, and the
 * content of each home tab. Every wait polls settle in 200 ms steps up to a real-time deadline,
 * because the app's own threads answer in real time.
 */
package com.dalvilix.crt.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dalvilix.crt.app.GuideActivity;
import com.dalvilix.crt.app.GuideDialogActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LogoActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.UpdatedownloadActivity;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.sqlite.DBManager;
import com.dalvilix.crt.stub.backend.BackendServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: from the splash screen on a new install to the home screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh driver, and its
	 * constructor recreates DB_PATH.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void newInstall() {
		// With no file present, LogoActivity takes the first-start copy path.
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
		// a new process: the chosen stations live in static fields that outlast a test
		HomeActivity.stationStart = null;
		HomeActivity.stationEnd = null;
		// Started before any activity, so the app's first requests reach it.
		BackendServer.start();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void newInstallCopiesTheDatabaseAndOpensHomeWithItsPicturesAndTheGuideOnce() throws Exception {
		app.start(LogoActivity.class, null);
		Activity home = app.runUntilStarted(HomeActivity.class, 60000);
		// The screen text is the failure message, so a failure shows where the app stopped.
		assertNotNull(AppDriver.screen(app.current), home);
		assertTrue(new File(DBManager.DB_PATH, DBManager.DB_NAME).exists());
		List<String> started = new ArrayList<String>();
		Intent guide = null;
		// Drains every start the home screen made. guide keeps the last GuideActivity intent seen,
		// or stays null if there was none.
		for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null;) {
			started.add(i.getComponent().getClassName());
			guide = i.getComponent().getClassName().equals(GuideActivity.class.getName()) ? i : guide;
		}
		assertTrue(started.toString(), started.contains(GuideDialogActivity.class.getName()));
		assertNotNull(started.toString(), guide);
		waitForText(home, R.id.homeframe_tv_station, "较场口站");

		Activity g = app.start(GuideActivity.class, guide);
		((ViewPager) g.findViewById(R.id.guide_viewPager)).setCurrentItem(2);
		g.findViewById(R.id.guide_btn_start).performClick();
		assertTrue(g.isFinishing());
		// A second HomeActivity that starts nothing shows the guide is not opened again once it is
		// finished.
		Activity again = app.start(HomeActivity.class, null);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aBannedSavedAccountIsToldAndSignedOut() throws Exception {
		// Seeds a saved account and password as a returning user. The assertion below expects
		// BackendServer to answer this account with the banned message.
		ShareInfo.saveTagString(RuntimeEnvironment.getApplication(), "account", "13800000004");
		RuntimeEnvironment.getApplication().getSharedPreferences("p_user_login", 0).edit()
				.putString("pwd", "123456").commit();
		app.start(LogoActivity.class, null);
		AlertDialog dialog = waitForDialog();
		assertEquals("您的账号被禁止登录！", shadowOf(dialog).getMessage().toString());
		// The removed account is the sign-out.
		assertNull(ShareInfo.getTagString(app.current, "account"));
	}

	@Test
	public void newerLineDataIsDownloadedOnTheWayHome() throws Exception {
		// A stored version of 80 is older than the 81 the asserts expect from the backend, so the
		// update prompt appears.
		RuntimeEnvironment.getApplication().getSharedPreferences("p_user", 0).edit()
				.putInt("version_code", 80).commit();
		app.start(LogoActivity.class, null);
		AlertDialog dialog = waitForDialog();
		assertEquals(app.current.getString(R.string.alert_03), shadowOf(dialog).getMessage().toString());
		// The settle after the click lets the resulting activity start reach the shadow.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(100);
		Intent next = shadowOf(app.current).getNextStartedActivity();
		assertEquals(UpdatedownloadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(81, next.getIntExtra("version_code", 0));
		Activity update = app.start(UpdatedownloadActivity.class, next);
		update.findViewById(R.id.update_btn_start).performClick();
		assertNotNull(AppDriver.screen(update), app.runUntilStarted(HomeActivity.class, 60000));
		// After the download, the stored version is the one the intent carried.
		assertEquals(81, ShareInfo.getTagInt(update, "version_code"));
	}

	@Test
	public void eachTabOpensWithItsContent() throws Exception {
		app.start(LogoActivity.class, null);
		HomeActivity home = (HomeActivity) app.runUntilStarted(HomeActivity.class, 60000);
		// shows[tab] is text expected somewhere on tab number tab. The 11 entries cover tabs 0 to
		// 10, and the last two expect the same text.
		String[] shows = { "较场口站", "选为起点", "失物招领", "周末延长运营", "解放碑美食", "早高峰的较场口站",
				"新闻资讯", "登录后可查看消息", "纪念票", "关于我们", "关于我们" };
		for (int tab = 0; tab < shows.length; tab++) {
			home.showView(tab);
			// Each tab gets up to 20 s.
			long end = System.currentTimeMillis() + 20000;
			while (!AppDriver.screen(home).contains(shows[tab]) && System.currentTimeMillis() < end) {
				app.settle(200);
			}
			assertTrue("tab " + tab + ":\n" + AppDriver.screen(home), AppDriver.screen(home).contains(shows[tab]));
		}
	}

	private void waitForText(Activity a, int id, String text) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The view is looked up again on each pass, and the text is matched by contains, not
		// equals.
		while (!((TextView) a.findViewById(id)).getText().toString().contains(text) && System.currentTimeMillis() < end) {
			app.settle(200);
		}
		assertTrue(((TextView) a.findViewById(id)).getText().toString().contains(text));
	}

	private AlertDialog waitForDialog() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// getLatestAlertDialog returns Robolectric's most recently shown dialog, polled for up to
		// 30 s.
		while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
			app.settle(200);
		}
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
