/*
 * One method that reports whether to execute, plus two shared constants.
 */
package com.dalvilix.crt.thread;

public interface ExecuteInterface {

	public static int RESPONDING_RELOGIN = 0;
	public static String NULL = "null";
	
	boolean isExecute();
}
