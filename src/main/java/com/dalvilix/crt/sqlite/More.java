/*
 * Reads document entries of one type from the M_DOCUMENT table in "crt.db" under
 * DBManager.DB_PATH. It opens the file directly rather than through DBHelper and closes it before
 * returning.
 */
package com.dalvilix.crt.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.info.MoreInfo;

import java.util.ArrayList;

public class More {
	public static ArrayList<MoreInfo> getLawList(int type){
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		// The int type is inserted as a quoted literal, so type 3 gives TYPE= '3'.
		Cursor c = database.rawQuery("SELECT * FROM M_DOCUMENT  WHERE TYPE= '"+type+"'",null);
		ArrayList<MoreInfo> infos = new ArrayList<MoreInfo>();
		while(c.moveToNext()){
			MoreInfo info = new MoreInfo();
			info.setPicture(c.getString(c.getColumnIndex("PICTURE")));
			info.setId(c.getString(c.getColumnIndex("ID")));
			info.setTitle(c.getString(c.getColumnIndex("TITLE")));
			info.setContent(c.getString(c.getColumnIndex("CONTENT")));
			info.setType(c.getString(c.getColumnIndex("TYPE")));
			infos.add(info);
		}
		c.close();
		database.close();
		return infos;
	}
	/**
	 * This field is reassigned on every call and closed at the end, so it holds an open handle
	 * only while getLawList runs.
	 */
	private static SQLiteDatabase database;
}
