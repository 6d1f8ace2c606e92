/*
 * Stand-in for Baidu location's com.baidu.location.BDLocation, which is not served.
 * A position as LocationClient reports it (see LocationClient for where it comes from).
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
