package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

/**
 * 好友表：好友账号对应的昵称和头像。
 */
public class MetroFriendsTables {
	public static final String TABLE_NAME = "MetroFriendsTables";
	public static final String tag_id = "ID";
	public static final String tag_code = "CODE";
	public static final String tag_account = "ACCOUNT";
	public static final String tag_nickname = "NICKNAME";
	public static final String tag_headimg = "HEADIMG";

	private String nickname;
	private String headimg;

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

	/**
	 * Never returns null: for an account with no stored friend row, nickname and headimg stay
	 * null, which callers show as a stranger. If several rows match, the last one wins.
	 */
	public static MetroFriendsTables getFriendsInfo(Context context, String account) {
		MetroFriendsTables info = new MetroFriendsTables();
		DBHelper dbHelper = new DBHelper(context);
		// Matches rows whose ACCOUNT equals account exactly. No match leaves an empty object
		// rather than null.
		Cursor cursor = dbHelper.query(TABLE_NAME, tag_account, account);
		while (cursor.moveToNext()) {
			// getColumnIndex gives -1 for a missing column, and getString(-1) then throws. Both
			// column names must match the table's columns.
			info.setNickname(cursor.getString(cursor.getColumnIndex(tag_nickname)));
			info.setHeadimg(cursor.getString(cursor.getColumnIndex(tag_headimg)));
		}
		cursor.close();
		// Each call opens its own DBHelper, so it is closed here after the cursor.
		dbHelper.openHelper.close();
		return info;
	}

}
