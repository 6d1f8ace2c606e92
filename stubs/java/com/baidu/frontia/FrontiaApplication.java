/*
 * Stand-in for Baidu Frontia's com.baidu.frontia.FrontiaApplication, which is not served.
 * The app's application class (logic/CqmetroApplication) extends it and only calls
 * super.onCreate(); Frontia's own start-up (cloud services) is not part of this stand-in.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
