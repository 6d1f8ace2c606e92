/*
 * Stand-in for Baidu location's com.baidu.location.LocationClient, which is not served.
 * There is no location service here: the position reported is the one the JVM's system
 * properties give, "baidu.location.latitude" and "baidu.location.longitude" (decimal degrees,
 * e.g. -Dbaidu.location.latitude=29.5630 -Dbaidu.location.longitude=106.5516). Without both
 * properties (or with a value that is not a number) there is no fix and no listener is called.
 * start() reports the position once, and again every scan span (LocationClientOption.setScanSpan,
 * if 1000 ms or more) until stop(); requestLocation() reports it at once while started, and the
 * scan span counts again from then. Listeners are called on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String PROP_LATITUDE = "baidu.location.latitude";
	public static final String PROP_LONGITUDE = "baidu.location.longitude";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			notifyLocation();
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		// a report already waiting (from start or the scan span) is replaced, so one request
		// gives one report, and the scan span counts again from now
		handler.removeCallbacks(report);
		handler.post(report);
	}

	private void notifyLocation() {
		BDLocation location = readLocation();
		if (location == null) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private static BDLocation readLocation() {
		String lat = System.getProperty(PROP_LATITUDE);
		String lng = System.getProperty(PROP_LONGITUDE);
		if (lat == null || lng == null) {
			return null;
		}
		try {
			return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
