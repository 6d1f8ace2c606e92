/*
 * Global static holders for IDs, names, URLs, text and positions, plus a URI scheme and a query
 * key constant. Being static, each field holds one value for the whole process, and a later write
 * replaces it for all readers.
 */
package com.dalvilix.crt.util;

/**
 * 用于临时保存intnet传递过来的参数
 * 
 */
public class IntentData {

	public static String _weiboId;

	public static String _commentId;

	public static long _userId;

	public static int _from;

	public static String _userName;

	public static String _ivId;

	public static String _imageURL;

	public static String _shareTEXT;

	public static int _sysPosition;

	/**
	 * 大图共享图片URL
	 */
	public static String _shareIMGURL;

	public static final String MENTIONS_SCHEMA = "devdiv://sina_profile";
	public static final String PARAM_UID = "uid";
	
	public static int _position;
	public static int _user_position;
}
