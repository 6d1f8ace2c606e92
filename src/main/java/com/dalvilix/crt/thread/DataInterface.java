/*
 * Callbacks the async helpers call: setData in the background, getData afterwards, and interrupted
 * on cancel.
 */
package com.dalvilix.crt.thread;

public interface DataInterface {
	static int ITEM = 1;

	void getData();

	void setData();
	/**
	 *取消异步
	 **/
	void interrupted();

}
