package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @我的消息表（消息码 203 拍客中提到、204 评论中提到），每个账号一张表，表名存在 p_user 的 "MsgTables204" 下。
 */
public class MsgTables204 {
	public static final String tag_code = "CODE";

	public static final String tag_account = "ACCOUNT";
	public static final String TABLE_NAME = "MsgTables204";
	public static final String tag_id = "ID";
	public static final String tag_nickname = "NICKNAME";
	public static final String tag_headimg = "HEADIMG";
	public static final String tag_commentcontent = "COMMENTCONTENT";
	public static final String tag_time = "TIME";
	public static final String tag_content = "CONTENT";
	public static final String tag_makingid = "MAKINGID";
	public static final String tag_isread = "ISREAD";
	public static final String tag_picture = "PICTURE";

	public static String getCreateTable(String TABLENAME) {
		String CREATE_TABLE = "CREATE TABLE " + TABLENAME + "(" + tag_id + " INTEGER PRIMARY KEY AUTOINCREMENT ," + tag_code
				+ " TEXT ," + tag_account + " TEXT ," + tag_nickname + " TEXT ," + tag_headimg + " TEXT ,"
				+ tag_commentcontent + " TEXT ," + tag_time + " TEXT ," + tag_content + " TEXT ,"
				+ tag_makingid + " TEXT ," + tag_isread + " TEXT ," + tag_picture + " TEXT);";
		return CREATE_TABLE;
	}

	private String code;
	private String account;
	private String nickname;
	private String headimg;
	private String commentContent;
	private String time;
	private String content;
	private String makingId;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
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

	public String getMakingId() {
		return makingId;
	}

	public void setMakingId(String makingId) {
		this.makingId = makingId;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * Reads every mention of the signed-in account and marks them all as read.
	 */
	public static ArrayList<MsgTables204> getLists(Context context) {
		String table_name = ShareInfo.getTagString(context, MsgTables204.TABLE_NAME);
		String arrs_key[] = { MsgTables204.tag_isread };
		String values[] = { "1" };
		ArrayList<MsgTables204> arrayList = new ArrayList<MsgTables204>();
		DBHelper jdb = new DBHelper(context);
		Cursor cursor = jdb.query(table_name, null, null);
		while (cursor.moveToNext()) {
			MsgTables204 info = new MsgTables204();
			info.setCode(cursor.getString(cursor.getColumnIndex(MsgTables204.tag_code)));
			info.setAccount(cursor.getString(cursor.getColumnIndex(MsgTables204.tag_account)));
			info.setNickname(cursor.getString(cursor.getColumnIndex(MsgTables204.tag_nickname)));
			info.setHeadimg(cursor.getString(cursor.getColumnIndex(MsgTables204.tag_headimg)));
			info.setCommentContent(cursor.getString(cursor.getColumnIndex(MsgTables204.tag_commentcontent)));
			info.setTime(cursor.getString(cursor.getColumnIndex(MsgTables204.tag_time)));
			info.setContent(cursor.getString(cursor.getColumnIndex(MsgTables204.tag_content)));
			info.setMakingId(cursor.getString(cursor.getColumnIndex(MsgTables204.tag_makingid)));
			info.setPicture(cursor.getString(cursor.getColumnIndex(MsgTables204.tag_picture)));
			arrayList.add(info);
		}
		cursor.close();
		jdb.update(table_name, arrs_key, values, MsgTables204.tag_isread, "0");
		jdb.openHelper.close();
		return arrayList;
	}

	public static void TruncateTable(Context context) {
		String table_name = ShareInfo.getTagString(context, MsgTables204.TABLE_NAME);
		DBHelper jdb = new DBHelper(context);
		jdb.TruncateTable(table_name);
	}

	/**
	 * 未读@我的消息数
	 */
	public static int isRead(Context context) {
		String table_name = ShareInfo.getTagString(context, MsgTables204.TABLE_NAME);

		int counts = 0;
		DBHelper jdb = new DBHelper(context);
		Cursor cursor = jdb.query(table_name, MsgTables204.tag_isread, "0");
		counts = cursor.getCount();
		cursor.close();
		jdb.openHelper.close();
		return counts;
	}

	/**
	 * Stores one pushed mention message as unread. code, nickname and makingId must be in the
	 * JSON; the other fields are kept when present.
	 */
	public static void insert(Context context, String json) {
		String table_name = ShareInfo.getTagString(context, MsgTables204.TABLE_NAME);

		try {
			MsgTables204 info = new MsgTables204();
			JSONObject jsonObject = new JSONObject(json);
			info.setCode(jsonObject.getString("code"));
			info.setNickname(jsonObject.getString("nickname"));

			if (!jsonObject.isNull("account"))
				info.setAccount(jsonObject.getString("account"));

			if (!jsonObject.isNull("headimg"))
				info.setHeadimg(jsonObject.getString("headimg"));

			if (!jsonObject.isNull("commentContent"))
				info.setCommentContent(jsonObject.getString("commentContent"));

			if (!jsonObject.isNull("time"))
				info.setTime(jsonObject.getString("time"));

			if (!jsonObject.isNull("content"))
				info.setContent(jsonObject.getString("content"));

			if (!jsonObject.isNull("picture"))
				info.setPicture(jsonObject.getString("picture"));

			info.setMakingId(jsonObject.getString("makingId"));

			DBHelper jdb = new DBHelper(context);
			String arrs_key[] = { MsgTables204.tag_code,
					MsgTables204.tag_account,
					MsgTables204.tag_nickname,
					MsgTables204.tag_headimg,
					MsgTables204.tag_commentcontent,
					MsgTables204.tag_time,
					MsgTables204.tag_content,
					MsgTables204.tag_picture,
					MsgTables204.tag_makingid,
					MsgTables204.tag_isread };
			String values[] = { info.getCode(),
					info.getAccount(),
					info.getNickname(),
					info.getHeadimg(),
					info.getCommentContent(),
					info.getTime(),
					info.getContent(),
					info.getPicture(),
					info.getMakingId(),
					"0" };
			jdb.insert(table_name, arrs_key, values);
			jdb.openHelper.close();
		} catch (JSONException e) {
			AppLogger.e("", e);
		}

	}
}
