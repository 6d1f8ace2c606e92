package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.dalvilix.crt.app.ChatActivity;
import com.dalvilix.crt.info.MessageInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SessionInfoTables {
	public static final String tag_id = "ID";
	public static final String tag_uid = "UID";
	public static final String tag_code = "CODE";
	public static final String tag_account = "ACCOUNT";
	public static final String tag_nickName = "NICKNAME";
	public static final String tag_msg = "MSG";
	public static final String tag_time = "TIME";
	public static final String tag_avatar = "AVATAR";
	public static final String tag_type = "TYPE";
	public static final String tag_successful = "SUCCESSFUL";
	public static final String tag_flag = "FLAG";
	public static final String tag_isread = "ISREAD";
	public static final int ROW_COUNTS = 8;
	public static final String TABLE_NAME = "SESSION_INFO";
	public static String TABLE_NAME_CREATE = TABLE_NAME;
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + 
			tag_id    + " INTEGER PRIMARY KEY AUTOINCREMENT ," + 
			tag_uid   + " TEXT ," + 
			tag_code  + " TEXT ," + 
			tag_account + " TEXT ," + 
			tag_nickName+ " TEXT ," + 
			tag_msg     + " TEXT ," + 
			tag_time    + " TEXT ," + 
			tag_avatar  + " TEXT ," + 
			tag_type    + " TEXT ," + 
			tag_successful + " INTEGER ," + 
			tag_flag    + " INTEGER ," + 
			tag_isread+ " INTEGER);";

	public static String getCreateTable(String TABLENAME) {
		String CREATE_TABLE = "CREATE TABLE "+ TABLENAME+"(" + 
				tag_id        + " INTEGER PRIMARY KEY AUTOINCREMENT ," + 
				tag_uid       + " TEXT ," + 
				tag_code      + " TEXT ," + 
				tag_account   + " TEXT ," + 
				tag_nickName  + " TEXT ," + 
				tag_msg       + " TEXT ," + 
				tag_time      + " TEXT ," + 
				tag_avatar    + " TEXT ," + 
				tag_type      + " TEXT ," + 
				tag_successful+ " INTEGER ," + 
				tag_flag      + " INTEGER ," + 
				tag_isread+ " INTEGER);";
		return CREATE_TABLE;
	}

	public static void sendMsg(Context context, MessageInfo info) {
		String table_name = ShareInfo.getTagString(context, TABLE_NAME);
		String myNickName = ShareInfo.getTagString(context, "nickname");
		String myHead = ShareInfo.getTagString(context, "headimg");

		String[] keys = { 
				tag_code,
				tag_account,
				tag_nickName,
				tag_msg, 
				tag_time, 
				tag_avatar,
				tag_type,
				tag_successful,
				tag_isread,
				tag_flag };
		String[] valus = { 
				info.getCode(), 
				info.getAccount(),
				myNickName, 
				info.getContent(),
				info.getTime(),
				myHead, 
				info.getType() + "", 
				"3", 
				"0", 
				"1" };
		DBHelper jdb = new DBHelper(context);

		jdb.insert(table_name, keys, valus);
		jdb.openHelper.close();
	}

	public static void updateMsg(Context context, MessageInfo info) {
		String table_name = ShareInfo.getTagString(context, TABLE_NAME);
		
		String[] keys = { tag_successful };
		String[] valus = { info.getIsSuccessful() + "" };
		DBHelper jdb = new DBHelper(context);
		jdb.update(table_name, keys, valus, tag_time, info.getTime());
		jdb.openHelper.close();
	}

	public static void insert(Context context, MessageInfo info) {
		String table_name = ShareInfo.getTagString(context, TABLE_NAME);
		String[] keys = { 
				tag_code,
				tag_account,
				tag_nickName,
				tag_msg, 
				tag_time, 
				tag_avatar,
				tag_type,
				tag_isread,
				tag_flag };
		
		String[] valus = { 
				info.getCode(),
				info.getAccount(),
				info.getNickname(),
				info.getContent(),
				info.getTime(),
				info.getHeadimg(),
				info.getType() + "",
				"0", "2" };
		
		DBHelper jdb = new DBHelper(context);
		jdb.insert(table_name, keys, valus);
		jdb.openHelper.close();
	}

	public static void insert(Context context, String json) {
		MessageInfo info = new MessageInfo();
		try {
			JSONObject jsonObject = new JSONObject(json);
			info.setTitle(jsonObject.getString("code"));
			info.setCode(jsonObject.getString("code"));
			info.setAccount(jsonObject.getString("sendAccount"));
			info.setType(jsonObject.getInt("type"));
			info.setContent(jsonObject.getString("content"));
			info.setTime(jsonObject.getString("time"));
			info.setId(jsonObject.getString("id"));
			info.setMsgType(2);

			String nickName = MetroFriendsTables.getFriendsInfo(context, info.getAccount()).getNickname();
			String headimg = MetroFriendsTables.getFriendsInfo(context, info.getAccount()).getHeadimg();
			if (TextUtils.isEmpty(nickName)) {
				nickName = "陌生人";
			}
			if (TextUtils.isEmpty(headimg)) {
				headimg = info.getHeadimg();
			}
			info.setTitle(nickName);
			info.setNickname(nickName);
			info.setHeadimg(headimg);
		} catch (Exception e) {

		}
		
		
		String table_name = ShareInfo.getTagString(context, TABLE_NAME);
		String[] keys = { 
				tag_code,
				tag_account,
				tag_nickName,
				tag_msg, 
				tag_time, 
				tag_avatar,
				tag_type,
				tag_isread, 
				tag_flag };
		String[] valus = { 
				info.getCode(),
				info.getAccount(),
				info.getNickname(), 
				info.getContent(), 
				info.getTime(),
				info.getHeadimg(),
						info.getType() + "", 
						"0",
				"2" };
		DBHelper jdb = new DBHelper(context);
		jdb.insert(table_name, keys, valus);
		jdb.openHelper.close();

		// 插入到sessionTables表中
		SessionTables.insert(context, info);
		// 发送广播到聊天界面，如果正在聊天，则接受该广播，并显示出来在聊天记录界面
		if (ChatActivity.isActivity) {
			AppLogger.d("send MessageInfo");
			Intent it = new Intent("com.dalvilix.crt.chat.message");
			it.putExtra("MessageInfo", info);
			context.sendBroadcast(it, "com.dalvilix.crt.chat.permission.CHAT_MESSAGE");
		}
	}

	public static int getUnRead(Context context, String account) {
		String table_name = ShareInfo.getTagString(context, TABLE_NAME);
		int counts = 0;
		DBHelper jdb = new DBHelper(context);
		Cursor cursor = jdb.query(table_name, tag_account, account);
		while (cursor.moveToNext()) {
			if (cursor.getString(cursor.getColumnIndex(tag_isread)).equals("0")) {
				counts++;
			}
		}
		cursor.close();
		jdb.openHelper.close();
		return counts;
	}

	public static int getUnRead(Context context) {

		String table_name = ShareInfo.getTagString(context, TABLE_NAME);
		int counts = 0;
		DBHelper jdb = new DBHelper(context);
		Cursor cursor = jdb.query(table_name, null, null);
		while (cursor.moveToNext()) {
			if (cursor.getString(cursor.getColumnIndex(tag_isread)).equals("0")) {
				counts++;
			}
		}
		cursor.close();
		jdb.openHelper.close();
		return counts;
	}

	public static boolean delete(Context context, String time) {
		String table_name = ShareInfo.getTagString(context, TABLE_NAME);
		boolean flag = false;
		DBHelper jdb = new DBHelper(context);
		try {
			flag = jdb.delete(table_name, tag_time, time);
		} catch (Exception e) {
		}
		jdb.openHelper.close();
		return flag;
	}

	public static List<MessageInfo> getLists(Context context, String account) {
		String arrs_key[] = { SessionInfoTables.tag_isread };
		String values[] = { "1" };
		String table_name = ShareInfo.getTagString(context, TABLE_NAME);
		ArrayList<MessageInfo> arrayList = new ArrayList<MessageInfo>();
		DBHelper jdb = new DBHelper(context);
		Cursor cursor = jdb.query(table_name, tag_account, account);
		while (cursor.moveToNext()) {
			MessageInfo info = new MessageInfo();
			info.setCode(cursor.getString(cursor.getColumnIndex(SessionInfoTables.tag_code)));
			info.setContent(cursor.getString(cursor.getColumnIndex(SessionInfoTables.tag_msg)));
			info.setType(cursor.getInt(cursor.getColumnIndex(SessionInfoTables.tag_type)));
			info.setAccount(cursor.getString(cursor.getColumnIndex(SessionInfoTables.tag_account)));
			info.setNickname(cursor.getString(cursor.getColumnIndex(SessionInfoTables.tag_nickName)));
			info.setTime(cursor.getString(cursor.getColumnIndex(SessionInfoTables.tag_time)));
			info.setMsgType(cursor.getInt(cursor.getColumnIndex(SessionInfoTables.tag_flag)));
			info.setCategorys(10);
			if (cursor.getString(cursor.getColumnIndex(SessionInfoTables.tag_isread)).equals("0")) {
				jdb.update(table_name, arrs_key, values, SessionInfoTables.tag_account, info.getAccount());
			}
			arrayList.add(info);
		}
		cursor.close();
		jdb.openHelper.close();
		return arrayList;
	}

}
