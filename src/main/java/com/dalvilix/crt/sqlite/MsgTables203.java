/*
 * Saves a push payload as a row in the MsgTables203 table and reads all rows back as instances.
 * insert takes title from the top-level JSON and the other fields from a nested custom_content
 * object, then writes the six values by position; getLists copies every row into a new instance.
 * It addresses its table directly by TABLE_NAME and keeps no read flag.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgTables203 {
	public static final String tag_code = "CODE";

	public static final String tag_account = "ACCOUNT";
	public static final String TABLE_NAME = "MsgTables203";
	public static final String tag_id = "ID";
	public static final String tag_headimg = "HEADIMG";
	public static final String tag_time = "TIME";
	public static final String tag_content = "CONTENT";
	public static final String tag_picture = "PICTURE";
	/**
	 * This column set must match the keys written in insert and the columns read in getLists, so a
	 * renamed column has to change in all three places.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + tag_id
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ," + tag_code + " TEXT ," + tag_account + " TEXT ,"
			+ tag_headimg + " TEXT ," + tag_time + " TEXT ," + tag_content + " TEXT ," + tag_picture
			+ " TEXT);";

	private String code;
	private String account;
	private String headimg;
	private String time;
	private String content;
	private String picture;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * Returns every row in query order, and an empty table gives an empty list. The row ID is not
	 * copied into the instance.
	 */
	public static ArrayList<MsgTables203> getLists(Context context) {
		ArrayList<MsgTables203> arrayList = new ArrayList<MsgTables203>();
		DBHelper jdb = new DBHelper(context);
		Cursor cursor = jdb.query(TABLE_NAME, null, null);
		while (cursor.moveToNext()) {
			MsgTables203 info = new MsgTables203();
			info.setCode(cursor.getString(cursor.getColumnIndex(MsgTables203.tag_code)));
			info.setAccount(cursor.getString(cursor.getColumnIndex(MsgTables203.tag_account)));
			info.setHeadimg(cursor.getString(cursor.getColumnIndex(MsgTables203.tag_headimg)));
			info.setTime(cursor.getString(cursor.getColumnIndex(MsgTables203.tag_time)));
			info.setContent(cursor.getString(cursor.getColumnIndex(MsgTables203.tag_content)));
			info.setPicture(cursor.getString(cursor.getColumnIndex(MsgTables203.tag_picture)));
			arrayList.add(info);
		}
		cursor.close();
		jdb.openHelper.close();
		return arrayList;
	}

	public static void insert(Context context, String json) {
		try {
			MsgTables203 info = new MsgTables203();
			JSONObject jsonObject = new JSONObject(json);

			// The payload's title is stored in the CODE column, so CODE here holds the message
			// title.
			info.setCode(jsonObject.getString("title"));
			
			// custom_content is read as text and parsed again, so it may arrive as a JSON string
			// or as a nested object; a missing key or text that is not valid JSON throws
			// JSONException.
			JSONObject jsonObject_content = new JSONObject(jsonObject.getString("custom_content"));
			
			// All five nested keys are required: if one is missing, the exception skips the
			// insert, so a payload without picture stores nothing.
			info.setAccount(jsonObject_content.getString("account"));

			info.setHeadimg(jsonObject_content.getString("headimg"));

			info.setTime(jsonObject_content.getString("time"));

			info.setContent(jsonObject_content.getString("content"));

			info.setPicture(jsonObject_content.getString("picture"));

			DBHelper jdb = new DBHelper(context);
			// Paired by position with values below, so both arrays must keep the same order.
			String arrs_key[] = { MsgTables203.tag_code,         
					MsgTables203.tag_account,    
					MsgTables203.tag_headimg,
					MsgTables203.tag_time,     
					MsgTables203.tag_content,    
					MsgTables203.tag_picture};
			String values[] = { info.getCode(), 
					info.getAccount(),
					info.getHeadimg(),
					info.getTime(), 
					info.getContent(),
					info.getPicture()};
			jdb.insert(TABLE_NAME, arrs_key, values);
			jdb.openHelper.close();
		} catch (JSONException e) {
			AppLogger.e("",e);
		}

	}
}
