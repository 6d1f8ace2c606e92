package com.dalvilix.crt.sqlite;

import android.content.Context;

import java.util.ArrayList;

/**
 * @我的消息表（消息码 203 拍客中提到、204 评论中提到），每个账号一张表，表名存在 p_user 的 "MsgTables204" 下。
 */
public class MsgTables204 extends MakingMsgTables {
	/**
	 * This names the p_user entry that holds the account's table name. Codes 203 and 204 share
	 * this one table.
	 */
	public static final String TABLE_NAME = "MsgTables204";

	/**
	 * Reads every mention of the signed-in account and marks them all as read.
	 */
	public static ArrayList<MsgTables204> getLists(Context context) {
		return getLists(context, TABLE_NAME, MsgTables204::new);
	}

	public static void TruncateTable(Context context) {
		TruncateTable(context, TABLE_NAME);
	}

	/**
	 * 未读@我的消息数
	 */
	public static int isRead(Context context) {
		return isRead(context, TABLE_NAME);
	}

	/**
	 * Stores one pushed mention message as unread.
	 */
	public static void insert(Context context, String json) {
		insert(context, TABLE_NAME, json);
	}
}
