/*
 * Static helpers that save and read string and int values in the private SharedPreferences file
 * named by TAG_PREFERENCES, using the TAG_ constants as keys. Each call opens the preferences from
 * the given Context, so no state is held in this class. Saves go through Editor.commit, which
 * writes before returning, and reads fall back to null for strings and 0 for ints when a key was
 * never saved.
 */
package com.dalvilix.crt.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class ShareInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Name of the preferences file that every helper here opens; SetInfo uses its own file named
	 * "SetInfo", so the same key text in both classes does not collide.
	 */
	public static final String TAG_PREFERENCES="p_user";
	public static final String TAG_PREFERENCES_LOGIN="p_user_login";
	public static final String TAG_HEADIMG="headimg";
	public static final String TAG_NICKNAME="nickname";    //昵称
	public static final String TAG_REMARK="remark";       //备注
	public static final String TAG_SEX="sex";
	public static final String TAG_LEVEL="level";
	public static final String TAG_STATUS="status";    //签名
	public static final String TAG_LEVELINTEGRAL="levelIntegral";
	public static final String TAG_SUMINTEGRAL="sumintegral";
	public static final String TAG_ACCOUNT="account";
	public static final String TAG_PWD="pwd";
	public static final String TAG_MARK_PWD="mark_pwd";
	public static final String TAG_SCREEN_WIDTH="width";
	public static final String TAG_SCREEN_HEIGHT="height";
	public static final String TAG_VERSION="version";
	public static final String TAG_DOWNLOAD="download";
	public static final String TAG_PUSH_CHANNELID="push_channelId";
	public static final String TAG_PUSH_USERID="push_userId";
	public static final String TAG_NEWMSG="newmsg";    //有新朋友
	public static final String TAG_ISDOWNLOAD="isdownload";  //安装包是否下载
	public static final String TAG_VERSION_CODE="version_code"; //版本号
	public static final String TAG_VERSION_TIME="version_time"; //版本时间
	public static final String TAG_ACTIVITY_HOME="home";
	public static final String TAG_ACTIVITY_CENTER="center";
	public static final String TAG_ACTIVITY_RECOMMEND="recommend";
	public static final String TAG_ACTIVITY_PK="pake";
	public static final String TAG_ISFIRST="isfirst3";//是否第一次进入系统
	public static final String TAG_ACTIVITY_STATIONSEARCH="stationsearch";
	
	public static final int DETAULT_VERSION_CODE = 81; //默认版本号
	/**
	 * Replaces any earlier value under the key; the boolean returned by commit is dropped, so a
	 * failed write is not reported to the caller.
	 */
	public static void saveTagString(Context context,String TAG_STR,String values){
		SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString(TAG_STR, values);
		editor.commit();
	}
	
	/**
	 * Returns null for a key that was never saved, so callers need to check before using the
	 * value.
	 */
	public static String getTagString(Context context, String TAG_STR){
		SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_PREFERENCES,Context.MODE_PRIVATE);
		return sharedPreferences.getString(TAG_STR, null);
	}
	
	/**
	 * Stores under the same file as the string helpers; a key saved here as int and read with
	 * getTagString would throw ClassCastException from SharedPreferences.
	 */
	public static void saveTagInt(Context context,String TAG_STR,int values){
		SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putInt(TAG_STR, values);
		editor.commit();
	}
	
	/**
	 * A missing key also gives 0, so a stored 0 and an absent value cannot be told apart here.
	 */
	public static int getTagInt(Context context, String TAG_STR){
		SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_PREFERENCES,Context.MODE_PRIVATE);
		return sharedPreferences.getInt(TAG_STR, 0);
	}

}
