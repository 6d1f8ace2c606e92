/*
 * Stand-in for Baidu map's com.baidu.mapapi.BMapManager, which is not served.
 * The app shows no Baidu map view (its metro map is its own view); it only starts the engine in
 * logic/CqmetroApplication. There is no engine and no key check over the network here, so init
 * succeeds and the listener is never called.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}
}
