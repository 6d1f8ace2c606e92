/*
 * Holds only a log tag constant; it has no fields or methods.
 */
package com.dalvilix.crt.info;

public class LifeInfo {

	public static final String TAG = "LifeInfo";

}
