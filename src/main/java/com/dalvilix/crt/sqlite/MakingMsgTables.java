/*
 * Holds the shared storage code for per-account message tables whose rows describe comments or
 * mentions on posts. Each subclass passes the key under which ShareInfo keeps its table name.
 * insert turns one JSON message into an unread row, and isRead counts unread rows. getLists reads
 * every row and then marks them read, and TruncateTable empties the table. The same class also
 * serves as the row bean that these methods fill.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍客相关的消息表：评论（MsgTables201）和@我的（MsgTables204）各是它的一种，每个账号一张表，
 * 表名存在 p_user 中该表类名之下。
 */
public class MakingMsgTables {
	/**
	 * These are the column names; a table must be created with getCreateTable so that they match.
	 */
	public static final String tag_code = "CODE";

	public static final String tag_account = "ACCOUNT";
	public static final String tag_id = "ID";
	public static final String tag_nickname = "NICKNAME";
	public static final String tag_headimg = "HEADIMG";
	public static final String tag_commentcontent = "COMMENTCONTENT";
	public static final String tag_time = "TIME";
	public static final String tag_content = "CONTENT";
	public static final String tag_makingid = "MAKINGID";
	/**
	 * ISREAD holds the text "0" for unread and "1" for read, not an integer.
	 */
	public static final String tag_isread = "ISREAD";
	public static final String tag_picture = "PICTURE";

	/**
	 * Builds the CREATE TABLE statement for the given name. ID is an autoincrement key that insert
	 * never sets, and every other column is TEXT. The name is concatenated as is, so it must be a
	 * valid SQL identifier.
	 */
	public static String getCreateTable(String TABLENAME) {
		String CREATE_TABLE = "CREATE TABLE " + TABLENAME + "(" + tag_id + " INTEGER PRIMARY KEY AUTOINCREMENT ," + tag_code
				+ " TEXT ," + tag_account + " TEXT ," + tag_nickname + " TEXT ," + tag_headimg + " TEXT ,"
				+ tag_commentcontent + " TEXT ," + tag_time + " TEXT ," + tag_content + " TEXT ,"
				+ tag_makingid + " TEXT ," + tag_isread + " TEXT ," + tag_picture + " TEXT);";
		return CREATE_TABLE;
	}

	/**
	 * The bean fields mirror the columns except ID and ISREAD, which exist only in the table.
	 */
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
	 * Reads every row of the signed-in account's table, whose name p_user keeps under tableKey, and
	 * marks them all as read.
	 */
	protected static <T extends MakingMsgTables> ArrayList<T> getLists(Context context, String tableKey,
			Supplier<T> row) {
		// row supplies a fresh instance for each row, such as a constructor reference, so callers
		// get their own subclass type back.
		String table_name = ShareInfo.getTagString(context, tableKey);
		String arrs_key[] = { tag_isread };
		String values[] = { "1" };
		ArrayList<T> arrayList = new ArrayList<T>();
		DBHelper jdb = new DBHelper(context);
		// All rows are read and the cursor is closed before the update below, so the update does
		// not change what this call returns. An empty table yields an empty list.
		Cursor cursor = jdb.query(table_name, null, null);
		while (cursor.moveToNext()) {
			T info = row.get();
			info.setCode(cursor.getString(cursor.getColumnIndex(tag_code)));
			info.setAccount(cursor.getString(cursor.getColumnIndex(tag_account)));
			info.setNickname(cursor.getString(cursor.getColumnIndex(tag_nickname)));
			info.setHeadimg(cursor.getString(cursor.getColumnIndex(tag_headimg)));
			info.setCommentContent(cursor.getString(cursor.getColumnIndex(tag_commentcontent)));
			info.setTime(cursor.getString(cursor.getColumnIndex(tag_time)));
			info.setContent(cursor.getString(cursor.getColumnIndex(tag_content)));
			info.setMakingId(cursor.getString(cursor.getColumnIndex(tag_makingid)));
			info.setPicture(cursor.getString(cursor.getColumnIndex(tag_picture)));
			arrayList.add(info);
		}
		cursor.close();
		// Sets ISREAD to "1" on the unread rows, so isRead then reports 0 for this table until
		// insert adds new rows.
		jdb.update(table_name, arrs_key, values, tag_isread, "0");
		jdb.openHelper.close();
		return arrayList;
	}

	/**
	 * Looks up the current account's table the same way as the other methods and empties it
	 * through DBHelper.
	 */
	protected static void TruncateTable(Context context, String tableKey) {
		String table_name = ShareInfo.getTagString(context, tableKey);
		DBHelper jdb = new DBHelper(context);
		jdb.TruncateTable(table_name);
	}

	/**
	 * 未读消息数
	 */
	protected static int isRead(Context context, String tableKey) {
		// Returns the number of rows whose ISREAD is "0": three unread comments give 3, and an
		// all-read table gives 0.
		String table_name = ShareInfo.getTagString(context, tableKey);

		int counts = 0;
		DBHelper jdb = new DBHelper(context);
		Cursor cursor = jdb.query(table_name, tag_isread, "0");
		counts = cursor.getCount();
		cursor.close();
		jdb.openHelper.close();
		return counts;
	}

	/**
	 * Stores one pushed message as unread. code, nickname and makingId must be in the JSON; the
	 * other fields are kept when present.
	 */
	protected static void insert(Context context, String tableKey, String json) {
		String table_name = ShareInfo.getTagString(context, tableKey);

		// Text that is not a JSON object, or one missing code, nickname or makingId, throws inside
		// this block, and nothing is stored.
		try {
			MakingMsgTables info = new MakingMsgTables();
			JSONObject jsonObject = new JSONObject(json);
			info.setCode(jsonObject.getString("code"));
			info.setNickname(jsonObject.getString("nickname"));

			// isNull is true both for a missing key and for a JSON null, so either case leaves the
			// field null.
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
			// Keys and values are paired by position. This order, with picture before makingid,
			// differs from the CREATE order, so both arrays must always be changed together.
			String arrs_key[] = { tag_code,
					tag_account,
					tag_nickname,
					tag_headimg,
					tag_commentcontent,
					tag_time,
					tag_content,
					tag_picture,
					tag_makingid,
					tag_isread };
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
			// The new row starts unread, and the table's autoincrement fills in ID.
			jdb.insert(table_name, arrs_key, values);
			jdb.openHelper.close();
		} catch (JSONException e) {
			AppLogger.e("", e);
		}

	}
}
