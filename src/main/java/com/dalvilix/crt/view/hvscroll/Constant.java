/*
 * Integer keys for a first page, a second page and a layout id.
 */
package com.dalvilix.crt.view.hvscroll;

public class Constant {
	public static final int KEY_FIRSTPAGE = 1;
	public static final int KEY_SECONDPAGE = 2;
	public static final int KEY_LAYOUT_ID = 3;
}
