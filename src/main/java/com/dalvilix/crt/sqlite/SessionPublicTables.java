/*
 * Stores public-account chat messages in one SQLite table and reads them back. sendMsg inserts a
 * row for each message, then passes the same message to sendMsgB, which broadcasts it while the
 * platform chat screen is active. updateMsg and delete find rows by their TIME value. getLists
 * rebuilds PublicMessageInfo objects for one public account, decodes JSON content for types 3 and
 * 4, and marks that account's rows read; getUnRead counts the rows still unread. Each method opens
 * its own DBHelper and closes its openHelper before returning.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dalvilix.crt.app.PlatformChatActivity;
import com.dalvilix.crt.info.PublicMessageInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionPublicTables {

	public static final String TABLE_NAME = "SessionPublicTables";

	public static final String tag_id = "ID";
	public static final String tag_uid = "UID";
	public static final String tag_code = "CODE";
	public static final String tag_account = "ACCOUNT";
	public static final String tag_accountpublic = "ACCOUNT_PUBLIC";
	public static final String tag_nickName = "NICKNAME";
	public static final String tag_msg = "MSG";
	public static final String tag_time = "TIME";
	public static final String tag_avatar = "AVATAR";
	public static final String tag_type = "TYPE";
	public static final String tag_successful = "SUCCESSFUL";
	public static final String tag_flag = "FLAG";
	public static final String tag_isread = "ISREAD";

	/**
	 * Schema for the fixed table; IF NOT EXISTS lets it run against a database that already holds
	 * the table. SUCCESSFUL, FLAG and ISREAD are integers and every other column is text.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ "("
			+ tag_id
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ tag_uid
			+ " TEXT ,"
			+ tag_code
			+ " TEXT ,"
			+ tag_account
			+ " TEXT ,"
			+ tag_accountpublic
			+ " TEXT ,"
			+ tag_nickName
			+ " TEXT ,"
			+ tag_msg
			+ " TEXT ,"
			+ tag_time
			+ " TEXT ,"
			+ tag_avatar
			+ " TEXT ,"
			+ tag_type
			+ " TEXT ,"
			+ tag_successful
			+ " INTEGER ,"
			+ tag_flag
			+ " INTEGER ,"
			+ tag_isread
			+ " INTEGER"
			+ ");";

	/**
	 * Builds the same column layout under a table name the caller chooses, but without IF NOT
	 * EXISTS, so running it for a name that already exists fails in SQLite.
	 */
	public static String getCreateTable(String table_Name) {
		String CREATE_TABLE = ("CREATE TABLE " + table_Name + "("
				+ tag_id
				+ " INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ tag_uid
				+ " TEXT ,"
				+ tag_code
				+ " TEXT ,"
				+ tag_account
				+ " TEXT ,"
				+ tag_accountpublic
				+ " TEXT ,"
				+ tag_nickName
				+ " TEXT ,"
				+ tag_msg
				+ " TEXT ,"
				+ tag_time
				+ " TEXT ,"
				+ tag_avatar
				+ " TEXT ,"
				+ tag_type
				+ " TEXT ,"
				+ tag_successful
				+ " INTEGER ,"
				+ tag_flag
				+ " INTEGER ,"
				+ tag_isread
				+ " INTEGER" + ");");
		return CREATE_TABLE;
	}

	public static void sendMsg(Context context, PublicMessageInfo info) {
		String table_name = TABLE_NAME;
		// key and value pair by position: SUCCESSFUL gets 3, ISREAD gets 0 so the row counts as
		// unread, and FLAG gets the message's msgType. Both arrays must be changed together if a
		// column is added.
		String key[] = { tag_code, tag_account, tag_accountpublic, tag_avatar,
				tag_nickName, tag_msg, tag_time, tag_type,
				tag_successful, tag_isread, tag_flag };
		String value[] = { info.getCode(), info.getAccount(),
				info.getPublicaccount(), info.getHeadimg(),
				info.getNickname(), info.getContent(),
				info.getTime(), info.getType() + "",
				"3", "0" ,info.getMsgType()+""};

		DBHelper db_Helper = new DBHelper(context);
		db_Helper.insert(table_name, key, value);
		db_Helper.openHelper.close();

		sendMsgB(context, info);

	}

	/**
	 * Batch form of sendMsg: one DBHelper serves every insert and is closed once after the loop,
	 * and a null list does nothing. Each message is broadcast right after its own row is written.
	 */
	public static void sendMsg(Context context, List<PublicMessageInfo> infos) {
		if (infos != null) {
			String table_name = TABLE_NAME;
			DBHelper db_Helper = new DBHelper(context);
			for (int i = 0; i < infos.size(); i++) {
				PublicMessageInfo info = infos.get(i);

				String key[] = { tag_code, tag_account, tag_accountpublic,
						tag_avatar, tag_nickName, tag_msg,
						tag_time, tag_type, tag_successful,
						tag_isread, tag_flag };
				String value[] = { info.getCode(), info.getAccount(),
						info.getPublicaccount(), info.getHeadimg(),
						info.getNickname(), info.getContent(),
						info.getTime(), info.getType() + "",
						"3", "0" ,info.getMsgType()+""};


				db_Helper.insert(table_name, key, value);
				
				sendMsgB(context, info);
			}
			db_Helper.openHelper.close();
		}
	}

	/**
	 * Broadcasts only while PlatformChatActivity.isActivity is set; otherwise the message exists
	 * only in the table. The permission string limits delivery to receivers that hold it.
	 */
	public static void sendMsgB(Context context, PublicMessageInfo info) {
		if (PlatformChatActivity.isActivity) {
			AppLogger.d("send PublicMessageInfo");
			Intent intent2 = new Intent("com.dalvilix.crt.platform.message");
			intent2.putExtra("PublicMessageInfo", info);
			context.sendBroadcast(intent2,
					"com.dalvilix.crt.chat.permission.PLATFORM_MESSAGE");
		}
	}

	/**
	 * Sets SUCCESSFUL from the info's isSuccessful on rows whose TIME equals the message time, so
	 * messages that share a time string are updated together.
	 */
	public static void updateMsg(Context context, PublicMessageInfo msgInfo) {
		String table_name = TABLE_NAME;

		String value_key[] = { tag_successful };
		String cg_value[] = { msgInfo.getIsSuccessful() + "" };

		DBHelper db_Helper = new DBHelper(context);
		db_Helper.update(table_name, value_key, cg_value, tag_time,
				msgInfo.getTime());
		db_Helper.openHelper.close();
	}

	/**
	 * Counts rows for the public account whose ISREAD reads back as the string 0; rows that
	 * getLists has marked read hold 1 and are skipped.
	 */
	public static int getUnRead(Context context, String accountpublic) {
		int counts = 0;
		DBHelper db_Helper = new DBHelper(context);
		Cursor cursor = db_Helper.query(TABLE_NAME, tag_accountpublic,
				accountpublic);
		while (cursor.moveToNext()) {
			String isRead = cursor.getString(cursor.getColumnIndex(tag_isread));
			if (isRead.equals("0"))
				counts++;
		}
		cursor.close();
		db_Helper.openHelper.close();
		return counts;
	}

	/**
	 * Deletes rows by TIME; any exception from DBHelper.delete is swallowed and the method then
	 * returns false.
	 */
	public static boolean delete(Context context, String time) {
		boolean is_delete = false;
		String table_name = TABLE_NAME;
		DBHelper db_Helper = new DBHelper(context);

		try {
			is_delete = db_Helper.delete(table_name, tag_time, time);
		} catch (Exception e) {
		}

		db_Helper.openHelper.close();
		return is_delete;
	}

	/**
	 * account is not used in the query; rows are selected only by public account.
	 */
	public static ArrayList<PublicMessageInfo> getLists(Context context,
			String account, String accountpublic) {
		String table_name = TABLE_NAME;
		// Update arguments that set ISREAD to 1.
		String key[] = { tag_isread };
		String value[] = { "1" };

		JSONObject json_Info = null;

		ArrayList<PublicMessageInfo> temp_array = new ArrayList<PublicMessageInfo>();
		DBHelper db_Helper = new DBHelper(context);

		Cursor cursor = db_Helper.query(table_name, tag_accountpublic,
				accountpublic);
		while (cursor.moveToNext()) {
			PublicMessageInfo info = new PublicMessageInfo();
			String code = cursor
					.getString(cursor.getColumnIndex(tag_code));
			info.setCode(code);
			// TYPE is stored as text but read with getInt, which SQLite converts; the value
			// chooses the JSON decoding below.
			int type = cursor.getInt(cursor.getColumnIndex(tag_type));
			info.setType(type);
			String Account = cursor.getString(cursor
					.getColumnIndex(tag_account));
			info.setAccount(Account);

			String nickName = cursor.getString(cursor
					.getColumnIndex(tag_nickName));
			info.setNickname(nickName);
			String time = cursor
					.getString(cursor.getColumnIndex(tag_time));
			info.setTime(time);

			// FLAG holds the value sendMsg stored from getMsgType, so it is restored into msgType.
			int flag = cursor.getInt(cursor.getColumnIndex(tag_flag));
			info.setMsgType(flag);

			String content = cursor.getString(cursor.getColumnIndex(tag_msg));
			info.setContent(content);

			try {
				JSONArray json_Array = null;
				switch (info.getType()) {
				// Type 3: content is a single JSON object, and each of name, furl, intro, time and
				// add1 is copied only when present and not JSON null.
				case 3:
					json_Info = new JSONObject(info.getContent());
					if (!(json_Info.isNull("name"))) {
						String title = json_Info.getString("name");
						info.setName(title);
					}
					if (!(json_Info.isNull("furl"))) {
						String intro = json_Info.getString("furl");
						info.setFurl(intro);
					}
					if (!(json_Info.isNull("intro"))) {
						String intro = json_Info.getString("intro");
						info.setIntro(intro);
					}
					if (!(json_Info.isNull("time"))) {
						String stime = json_Info.getString("time");
						info.setStime(stime);
					}
					if (!(json_Info.isNull("add1"))) {
						String add1 = json_Info.getString("add1");
						info.setAdd1(add1);
					}
					break;
				// Type 4: content may hold a detail field, which is itself a JSON array string of
				// articles.
				case 4:
					try {
						json_Info = new JSONObject(info.getContent());
					} catch (Exception e) {
						// content is not JSON: treat it as a plain message
						info.setType(5);
					}
					if (json_Info == null) {
						break;
					}
					if (!(json_Info.isNull("detail"))) {
						String detail = json_Info.getString("detail");
						json_Array = new JSONArray(detail);
						List<PublicMessageInfo> lists = new ArrayList<PublicMessageInfo>();
						for (int i = 0; i < json_Array.length(); i++) {
							// Each article needs title, picture and xtime, while intro is
							// optional. A missing required field throws and abandons the rest of
							// this row's decoding. picture is stored as furl.
							json_Info = (JSONObject) json_Array.opt(i);
							PublicMessageInfo newsInfo = new PublicMessageInfo();

							String title = json_Info.getString("title");
							newsInfo.setTitle(title);
							String picture = json_Info.getString("picture");
							newsInfo.setFurl(picture);
							if (!(json_Info.isNull("intro"))) {
								String intro = json_Info.getString("intro");
								newsInfo.setIntro(intro);
							}

							String xtime = json_Info.getString("xtime");
							newsInfo.setStime(xtime);
							lists.add(newsInfo);
						}
						info.setList(lists);
					}

					break;
				}
			} catch (Exception e) {
				AppLogger.e("", e);
			}

			String isRead = cursor
					.getString(cursor.getColumnIndex(tag_isread));
			// An unread row triggers an update that sets ISREAD to 1 on every row of this public
			// account, so loading the list clears the count getUnRead reports.
			if (isRead.equals("0")) {
				db_Helper.update(table_name, key, value, tag_accountpublic,
						accountpublic);
			}
			temp_array.add(info);

		}

		cursor.close();
		db_Helper.openHelper.close();

		return temp_array;
	}

}
