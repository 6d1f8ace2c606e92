/*
 * Holds one saved account (code, account, password, head image) and offers static helpers to read
 * and write such rows. Each helper opens its own DBHelper, works through the returned Cursor, and
 * closes the helper's openHelper before returning. The CODE column stores a "1"/"0" friend flag
 * chosen by the caller of insert.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class MetroAccountsTables {
	public static final String TABLE_NAME = "MetroAccountsTables";
	/**
	 * Has no NICKNAME column, so tag_nickname is never read or written by this class.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT ," + "CODE TEXT ,"
			+ "ACCOUNT TEXT ," + "PASSWORD TEXT ," + "HEADIMG TEXT );";

	public static final String tag_id = "ID";
	public static final String tag_code = "CODE";
	public static final String tag_account = "ACCOUNT";
	public static final String tag_nickname = "NICKNAME";
	public static final String tag_pwd = "PASSWORD";
	public static final String tag_headimg = "HEADIMG";

	private String code;
	private String account;
	private String password;
	private String headimg;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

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

	public MetroAccountsTables() {
		super();
	}

	/**
	 * Builds one object per row returned by an unfiltered query on the accounts table, in cursor
	 * order. It returns an empty list when the table has no rows.
	 */
	public static ArrayList<MetroAccountsTables> getLists(Context context) {
		ArrayList<MetroAccountsTables> meList = new ArrayList<MetroAccountsTables>();
		DBHelper dbHelper = new DBHelper(context);
		Cursor cursor = dbHelper.query(TABLE_NAME, null, null);
		while (cursor.moveToNext()) {

			MetroAccountsTables me = new MetroAccountsTables();
			me.setCode(cursor.getString(cursor.getColumnIndex(tag_code)));
			me.setAccount((cursor.getString(cursor.getColumnIndex(tag_account))));
			me.setHeadimg(cursor.getString(cursor.getColumnIndex(tag_headimg)));
			me.setPassword(cursor.getString(cursor.getColumnIndex(tag_pwd)));
			meList.add(me);
		}
		cursor.close();
		dbHelper.openHelper.close();
		return meList;

	}

	/**
	 * Only the first matching row is read. When no row matches, the result is an object with every
	 * field null rather than null itself, so callers must check the fields.
	 */
	public static MetroAccountsTables getInfo(Context context, String account) {
		DBHelper dbHelper = new DBHelper(context);
		Cursor cursor = dbHelper.query(TABLE_NAME, tag_account, account);
		MetroAccountsTables me = new MetroAccountsTables();
		if (cursor.moveToNext()) {

			me.setCode(cursor.getString(cursor.getColumnIndex(tag_code)));
			me.setAccount((cursor.getString(cursor.getColumnIndex(tag_account))));
			me.setHeadimg(cursor.getString(cursor.getColumnIndex(tag_headimg)));
			me.setPassword(cursor.getString(cursor.getColumnIndex(tag_pwd)));
		}
		cursor.close();
		dbHelper.openHelper.close();
		return me;
	}

	/**
	 * Upserts by account name. If a row with the same ACCOUNT exists, only CODE and HEADIMG are
	 * overwritten and the stored password is kept. Otherwise a new row is written with CODE,
	 * ACCOUNT, HEADIMG and PASSWORD.
	 */
	public static void insert(Context context, MetroAccountsTables me, boolean isFriends) {
		// The friend flag is stored as text in the CODE column: true gives "1" and false gives
		// "0".
		String isFriend = isFriends ? "1" : "0";
		DBHelper helper = new DBHelper(context);
		Cursor cursor = helper.query(TABLE_NAME, MetroAccountsTables.tag_account, me.getAccount());
		if (cursor.moveToNext()) {
			// 账号存在
			helper.update(MetroAccountsTables.TABLE_NAME, new String[] {
					MetroAccountsTables.tag_code,MetroAccountsTables.tag_headimg }, new String[] {
					isFriend, me.getHeadimg() }, MetroAccountsTables.tag_account,
					me.getAccount());

		} else {
			// The keys and values arrays are matched by position, so their order must stay
			// aligned.
			String[] arrs_key = new String[] { MetroAccountsTables.tag_code,
					MetroAccountsTables.tag_account, MetroAccountsTables.tag_headimg,
					MetroAccountsTables.tag_pwd};

			String[] values = new String[] { isFriend, me.getAccount(),me.getHeadimg(),me.getPassword()};

			helper.insert(MetroAccountsTables.TABLE_NAME, arrs_key, values);

		}
		helper.openHelper.close();
	}

}
