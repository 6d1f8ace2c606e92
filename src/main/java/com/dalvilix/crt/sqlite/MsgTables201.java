package com.dalvilix.crt.sqlite;

import android.content.Context;

import java.util.ArrayList;

/**
 * 评论消息表（消息码 201），每个账号一张表，表名存在 p_user 的 "MsgTables201" 下。
 */
public class MsgTables201 extends MakingMsgTables {
	/**
	 * This is the p_user key under which the account's own table name is stored, not the table
	 * name itself.
	 */
	public static final String TABLE_NAME = "MsgTables201";

	/**
	 * Reads every comment of the signed-in account and marks them all as read.
	 */
	public static ArrayList<MsgTables201> getLists(Context context) {
		return getLists(context, TABLE_NAME, MsgTables201::new);
	}

	public static void TruncateTable(Context context) {
		TruncateTable(context, TABLE_NAME);
	}

	/**
	 * 未读评论数
	 */
	public static int isRead(Context context) {
		return isRead(context, TABLE_NAME);
	}

	/**
	 * Stores one pushed comment message as unread.
	 */
	public static void insert(Context context, String json) {
		insert(context, TABLE_NAME, json);
	}
}
