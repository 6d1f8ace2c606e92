/*
 * Creates and versions the local SQLite file through Android's SQLiteOpenHelper. On first open,
 * each statement in the create list runs in order. On a version change, every table in the name
 * list is dropped and the schema is rebuilt, so stored rows are lost. The version comes from the
 * caller or from the "version" int in the "p_user" shared preferences.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "metro_data.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * onCreate runs these in array order. Plain CREATE TABLE fails when the table already exists,
	 * so every table here also needs an entry in TABLE_NAME_ALL for onUpgrade to succeed.
	 */
	private static String[] TABLE_CREATE_ALL = {
			MetroStationsSearchTables.CREATE_TABLE,
			"CREATE TABLE MsgTables201(ID INTEGER PRIMARY KEY AUTOINCREMENT ,CODE TEXT ,ACCOUNT TEXT ,NICKNAME TEXT ,HEADIMG TEXT ,COMMENTCONTENT TEXT ,TIME TEXT ,CONTENT TEXT ,MAKINGID TEXT ,ISREAD TEXT ,PICTURE TEXT);",
			"CREATE TABLE MsgTables202(ID INTEGER PRIMARY KEY AUTOINCREMENT ,CODE TEXT ,ACCOUNT TEXT ,HEADIMG TEXT ,COMMENTCONTENT TEXT ,NICKNAME TEXT ,TIME TEXT ,CONTENT TEXT ,PICTURE TEXT ,ISREAD TEXT ,MAKINGID TEXT);",
			"CREATE TABLE MsgTables203(ID INTEGER PRIMARY KEY AUTOINCREMENT ,CODE TEXT ,ACCOUNT TEXT ,HEADIMG TEXT ,TIME TEXT ,CONTENT TEXT ,PICTURE TEXT);",
			"CREATE TABLE MsgTables204(ID INTEGER PRIMARY KEY AUTOINCREMENT ,CODE TEXT ,ACCOUNT TEXT ,NICKNAME TEXT ,HEADIMG TEXT ,COMMENTCONTENT TEXT ,TIME TEXT ,CONTENT TEXT ,MAKINGID TEXT ,ISREAD TEXT ,PICTURE TEXT);",
			"CREATE TABLE MsgSystemTables(ID INTEGER PRIMARY KEY AUTOINCREMENT ,CODE TEXT ,JSON TEXT ,ISREAD TEXT ,TIME TEXT);",
			"CREATE TABLE MetroFriendsTables(ID INTEGER PRIMARY KEY AUTOINCREMENT ,CODE TEXT ,ACCOUNT TEXT ,NICKNAME TEXT ,HEADIMG TEXT );",		//好友表
			MetroAccountsTables.CREATE_TABLE,		//账号列表
			};

	/**
	 * deleteDB drops each of these names, and onCreate then recreates them from TABLE_CREATE_ALL.
	 */
	private static String[] TABLE_NAME_ALL = {
		MetroStationsSearchTables.TABLE_NAME,

			"MsgTables201",
			"MsgTables202",
			"MsgTables203",
			"MsgTables204",
			"MsgSystemTables",
			"MetroFriendsTables",
			MetroAccountsTables.TABLE_NAME,
  };

	public DatabaseOpenHelper(Context context) {
		// A stored preference value overrides DATABASE_VERSION. Saving 2 there while the file is
		// at 1 makes the next open call onUpgrade, which wipes every listed table.
		super(context, DATABASE_NAME, null, context.getSharedPreferences("p_user", 0).getInt("version",
				DATABASE_VERSION));
	}

	public DatabaseOpenHelper(Context context,int version) {
		super(context,DATABASE_NAME,null,version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		for (int i = 0; i < TABLE_CREATE_ALL.length; i++) {
			db.execSQL(TABLE_CREATE_ALL[i]);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tables are dropped first because the create statements have no IF NOT EXISTS and
		// would fail on tables that already exist.
		this.deleteDB(db);

		this.onCreate(db);
	}

	public void deleteDB(SQLiteDatabase db) {
		for (int i = 0; i < TABLE_NAME_ALL.length; i++) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ALL[i]);
		}
	}

}
