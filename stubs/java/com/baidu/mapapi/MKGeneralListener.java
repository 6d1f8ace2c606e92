/*
 * Stand-in for Baidu map's com.baidu.mapapi.MKGeneralListener, which is not served.
 * logic/CqmetroApplication implements it and hands it to BMapManager.init.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
