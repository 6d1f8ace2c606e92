package com.dalvilix.crt.start;

import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LogoActivity;
import com.dalvilix.crt.stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the backend stand-in comes up, the launcher LogoActivity runs in Robolectric (this
 * app's host here) on to HomeActivity, and what the home screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Tabs (HomeActivity.showView indexes) to open after the home screen, from the command line. */
	public static void main(String[] args) {
		// a property, since Robolectric loads this class again in its own class loader
		System.setProperty("crt.tabs", String.join(",", args));
		// Started in this JVM before the run and never stopped; the exit below ends it.
		BackendServer.start();
		Result r = new JUnitCore().run(StartApp.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// The exit code is 0 only if the test passed. Exiting also ends any threads the app left
		// running.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		app.start(LogoActivity.class, null);
		System.out.println(AppDriver.screen(app.current));
		// Up to 60 s of real time, which covers the database copy and the backend calls.
		Activity home = app.runUntilStarted(HomeActivity.class, 60000);
		if (home == null) {
			throw new AssertionError("the app did not reach the home screen; it shows:\n" + AppDriver.screen(app.current));
		}
		app.settle(3000);
		System.out.println(AppDriver.screen(home));
		// what the home screen opens over itself, such as the first-run guide
		for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null;) {
			// Each activity the home screen started is run from its own intent, then printed.
			Activity over = app.start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
			System.out.println(AppDriver.screen(over));
		}
		// With no args the property is "", which splits to one empty entry that the check skips.
		// Args 3 5 give "3,5".
		for (String tab : System.getProperty("crt.tabs", "").split(",")) {
			if (tab.isEmpty()) {
				continue;
			}
			((HomeActivity) home).showView(Integer.parseInt(tab));
			// crt.settle is in milliseconds and defaults to 3000.
			app.settle(Long.getLong("crt.settle", 3000));
			System.out.println(AppDriver.screen(home));
		}
	}
}
