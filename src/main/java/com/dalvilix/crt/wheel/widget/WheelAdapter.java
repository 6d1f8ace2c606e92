package com.dalvilix.crt.wheel.widget;

/**
 * Wheel items adapter interface
 * 
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length. It is used to determine the wheel width. If 0
	 * length is returned, the wheel will determine width itself.
	 * 
	 * @return the maximum length of item texts
	 */
	public int getMaximumLength();
}
