package com.dalvilix.crt.logic;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone Robolectric stands in for, with an SD card mounted as on the phones the app was made
 * for: Robolectric starts this in place of CqmetroApplication (it looks for "Test" before the
 * manifest's application class), in the tests and the start alike. The card is mounted before
 * CqmetroApplication.onCreate, which then makes the app's folders on it itself.
 */
public class TestCqmetroApplication extends CqmetroApplication {

	@Override
	public void onCreate() {
		// Must run before super.onCreate below, which makes the app's folders on the card and so
		// needs it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
