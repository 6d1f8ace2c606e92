/*
 * Stores pushed system messages for the signed-in account in a per-account SQLite table, whose
 * name is read through ShareInfo under the key "MsgSystemTables". getCreateTable builds the DDL
 * for such a table. insert writes a message with ISREAD set to "0", and isRead counts the rows
 * returned for ISREAD and "0". Each method opens its own DBHelper and closes its openHelper before
 * returning.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息表（消息码 205、302、303、400、403、405、900），每个账号一张表，表名存在 p_user 的
 * "MsgSystemTables" 下。整条消息以 JSON 原文保存。
 */
public class MsgSystemTables {
	public static final String TABLE_NAME = "MsgSystemTables";
	public static final String tag_id = "ID";
	public static final String tag_code = "CODE";
	public static final String tag_json = "JSON";
	public static final String tag_isread = "ISREAD";
	public static final String tag_time = "TIME";

	public static String getCreateTable(String TABLENAME) {
		// ID autoincrements; every other column, ISREAD and TIME included, is TEXT, so the unread
		// flag is the string "0".
		String CREATE_TABLE = "CREATE TABLE " + TABLENAME + "(" + tag_id + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ tag_code + " TEXT ," + tag_json + " TEXT ," + tag_isread + " TEXT ," + tag_time + " TEXT);";
		return CREATE_TABLE;
	}

	/**
	 * 未读系统消息数
	 */
	public static int isRead(Context context) {
		String table_name = ShareInfo.getTagString(context, TABLE_NAME);

		int counts = 0;
		DBHelper jdb = new DBHelper(context);
		// getCount gives the size of the result without stepping through it; the cursor is closed
		// before the helper.
		Cursor cursor = jdb.query(table_name, tag_isread, "0");
		counts = cursor.getCount();
		cursor.close();
		jdb.openHelper.close();
		return counts;
	}

	/**
	 * Stores one pushed system message as unread: its code, its time when present, and the whole
	 * JSON text.
	 */
	public static void insert(Context context, String json) {
		String table_name = ShareInfo.getTagString(context, TABLE_NAME);
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getString throws JSONException when "code" is absent, so such a message is only
			// logged and never stored; an absent or JSON-null "time" just leaves TIME null.
			String code = jsonObject.getString("code");
			String time = null;
			if (!jsonObject.isNull("time"))
				time = jsonObject.getString("time");

			DBHelper jdb = new DBHelper(context);
			String[] arrs_key = new String[] { tag_code, tag_json, tag_isread, tag_time };
			// Each new row starts as "0", the value isRead counts as unread.
			String[] values = new String[] { code, json, "0", time };
			jdb.insert(table_name, arrs_key, values);
			jdb.openHelper.close();
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}

}
