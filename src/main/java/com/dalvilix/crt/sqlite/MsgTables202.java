/*
 * Stores push messages in an SQLite table and reads them back: insert parses one JSON message into
 * an instance and writes it as a row with ISREAD "0", getLists turns every row into an instance
 * and sets ISREAD to "1" for each account it returns, and isRead counts the rows still at "0".
 * Each static method finds the real table name at call time through ShareInfo.getTagString keyed
 * by TABLE_NAME, so the table built by getCreateTable with that name is the one they read and
 * write. Every call opens its own DBHelper and shares no state with other calls.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgTables202 {
	public static final String tag_code = "CODE";

	public static final String tag_account = "ACCOUNT";
	/**
	 * Serves both as the literal table name in CREATE_TABLE and as the key under which the
	 * per-context table name is looked up, so changing it changes both.
	 */
	public static final String TABLE_NAME = "MsgTables202";
	public static final String tag_id = "ID";
	public static final String tag_headimg = "HEADIMG";
	public static final String tag_msg = "COMMENTCONTENT";
	public static final String tag_time = "TIME";
	public static final String tag_content = "CONTENT";
	public static final String tag_picture = "PICTURE";
	public static final String tag_isread = "ISREAD";
	public static final String tag_makingid = "MAKINGID";
	public static final String tag_nickname = "NICKNAME";
	/**
	 * DDL for a table literally named TABLE_NAME, while the static methods use the looked-up name.
	 * Every column but ID is TEXT, including ISREAD.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + tag_id
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ," + tag_code + " TEXT ," + tag_account + " TEXT ,"
			+ tag_headimg + " TEXT ," + tag_msg + " TEXT ," + tag_nickname + " TEXT ," + tag_time
			+ " TEXT ," + tag_content + " TEXT ," + tag_picture + " TEXT ," + tag_isread + " TEXT ,"
			+ tag_makingid + " TEXT);";

	/**
	 * Builds the same column layout as CREATE_TABLE for any table name, e.g. "T1" gives "CREATE
	 * TABLE T1(ID INTEGER PRIMARY KEY AUTOINCREMENT ,CODE TEXT ,..."; both column lists must stay
	 * in step with each other and with insert.
	 */
	public static String getCreateTable(String TABLENAME) {
		String CREATE_TABLE = "CREATE TABLE " + TABLENAME + "(" + tag_id + " INTEGER PRIMARY KEY AUTOINCREMENT ," + tag_code
				+ " TEXT ," + tag_account + " TEXT ," + tag_headimg + " TEXT ," + tag_msg + " TEXT ,"
				+ tag_nickname + " TEXT ," + tag_time + " TEXT ," + tag_content + " TEXT ,"
				+ tag_picture + " TEXT ," + tag_isread + " TEXT ," + tag_makingid + " TEXT);";
		return CREATE_TABLE;
	}

	private String code;
	private String account;
	private String headimg;
	private String msg;
	private String nickname;
	private String time;
	private String content;
	private String picture;
	private String makingid;
	/**
	 * Holds ISREAD text: "0" as written by insert, "1" once getLists has returned the row.
	 */
	private String isRead;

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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public String getMakingid() {
		return makingid;
	}

	public void setMakingid(String makingid) {
		this.makingid = makingid;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * Returns all rows in query order and marks them seen as it goes: after each row is copied,
	 * every row sharing its ACCOUNT gets ISREAD "1". With two rows for account "a" and one for
	 * "b", three updates run and all three rows end at "1". An empty table gives an empty list and
	 * no updates.
	 */
	public static ArrayList<MsgTables202> getLists(Context context) {
		String table_name = ShareInfo.getTagString(context, MsgTables202.TABLE_NAME);
		String arrs_key[] = { MsgTables202.tag_isread };
		String values[] = { "1" };
		ArrayList<MsgTables202> arrayList = new ArrayList<MsgTables202>();
		DBHelper jdb = new DBHelper(context);
		Cursor cursor = jdb.query(table_name, null, null);
		while (cursor.moveToNext()) {
			MsgTables202 info = new MsgTables202();
			info.setCode(cursor.getString(cursor.getColumnIndex(MsgTables202.tag_code)));
			info.setAccount(cursor.getString(cursor.getColumnIndex(MsgTables202.tag_account)));
			info.setHeadimg(cursor.getString(cursor.getColumnIndex(MsgTables202.tag_headimg)));
			info.setMsg(cursor.getString(cursor.getColumnIndex(MsgTables202.tag_msg)));
			info.setTime(cursor.getString(cursor.getColumnIndex(MsgTables202.tag_time)));
			info.setNickname(cursor.getString(cursor.getColumnIndex(MsgTables202.tag_nickname)));
			info.setContent(cursor.getString(cursor.getColumnIndex(MsgTables202.tag_content)));
			info.setPicture(cursor.getString(cursor.getColumnIndex(MsgTables202.tag_picture)));
			info.setMakingid(cursor.getString(cursor.getColumnIndex(MsgTables202.tag_makingid)));
			arrayList.add(info);
			// Runs once per row, so an account that appears several times is updated several
			// times; the match is on ACCOUNT, not ID.
			jdb.update(table_name, arrs_key, values, MsgTables202.tag_account, info.getAccount());
		}
		cursor.close();
		jdb.openHelper.close();
		return arrayList;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public static void TruncateTable(Context context) {
		String table_name = ShareInfo.getTagString(context, MsgTables202.TABLE_NAME);
		DBHelper jdb = new DBHelper(context);
		jdb.TruncateTable(table_name);
	}

	/**
	 * Counts rows whose ISREAD is exactly "0", that is, inserted but not yet passed through
	 * getLists. It returns a count rather than a flag, and scans every row in Java instead of
	 * filtering in SQL.
	 */
	public static int isRead(Context context) {
		String table_name = ShareInfo.getTagString(context, MsgTables202.TABLE_NAME);

		int counts = 0;
		DBHelper jdb = new DBHelper(context);
		Cursor cursor = jdb.query(table_name, null, null);
		while (cursor.moveToNext()) {
			if (cursor.getString(cursor.getColumnIndex(MsgTables202.tag_isread)).equals("0")) {
				counts++;
			}

		}
		cursor.close();
		jdb.openHelper.close();
		return counts;
	}

	/**
	 * Parses one message and appends it as a new row with ISREAD "0". code, msg, nickname and
	 * makingId must be present; if any is missing or the text is not valid JSON, the JSONException
	 * is logged and nothing is written.
	 */
	public static void insert(Context context, String json) {
		String table_name = ShareInfo.getTagString(context, MsgTables202.TABLE_NAME);

		try {
			MsgTables202 info = new MsgTables202();
			JSONObject jsonObject = new JSONObject(json);
			info.setCode(jsonObject.getString("code"));
			info.setMsg(jsonObject.getString("msg"));
			info.setNickname(jsonObject.getString("nickname"));

			// Optional keys: when absent or JSON null the field stays null and that null goes into
			// values, so {"code":"c","msg":"m","nickname":"n","makingId":"7"} gives null ACCOUNT,
			// HEADIMG, TIME, CONTENT and PICTURE.
			if (!jsonObject.isNull("account"))
				info.setAccount(jsonObject.getString("account"));

			if (!jsonObject.isNull("headimg"))
				info.setHeadimg(jsonObject.getString("headimg"));

			if (!jsonObject.isNull("time"))
				info.setTime(jsonObject.getString("time"));

			if (!jsonObject.isNull("content"))
				info.setContent(jsonObject.getString("content"));

			if (!jsonObject.isNull("picture"))
				info.setPicture(jsonObject.getString("picture"));

			// The JSON key is camel-case makingId while the column is MAKINGID.
			info.setMakingid(jsonObject.getString("makingId"));

			DBHelper jdb = new DBHelper(context);
			// Keys and values are paired by position, so both arrays must keep the same order and
			// length.
			String arrs_key[] = { MsgTables202.tag_code,         
					MsgTables202.tag_account,    
					MsgTables202.tag_nickname, 
					MsgTables202.tag_headimg,
					MsgTables202.tag_msg, 
					MsgTables202.tag_time,     
					MsgTables202.tag_content,    
					MsgTables202.tag_picture,     
					MsgTables202.tag_makingid,  
					MsgTables202.tag_isread };
			String values[] = { info.getCode(), 
					info.getAccount(),
					info.getNickname(),
					info.getHeadimg(),
					info.getMsg(),
					info.getTime(), 
					info.getContent(),
					info.getPicture(),
					info.getMakingid(),
					"0" };
			// Writes to the looked-up table name, the same one getLists and isRead read.
			jdb.insert(table_name, arrs_key, values);
			jdb.openHelper.close();
		} catch (JSONException e) {	
			AppLogger.e("",e);
		}

	}
}
