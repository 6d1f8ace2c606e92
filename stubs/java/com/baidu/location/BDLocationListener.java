/*
 * Stand-in for Baidu location's com.baidu.location.BDLocationListener, which is not served.
 * fragment/TrafficFragment registers one with LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
