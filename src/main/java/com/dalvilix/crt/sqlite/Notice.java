/*
 * Reads and writes system notices in the M_NOTICE table of crt.db under DBManager.DB_PATH. Each
 * method opens the database into the shared static field, runs one query or write, and closes it
 * before returning, so between calls the field holds a closed handle.
 */
package com.dalvilix.crt.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.info.NoticeInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description:通知表相关
 */
public class Notice {

	/**
	 * Reassigned by every method, so it is only valid inside a single call.
	 */
	private static SQLiteDatabase database;

	/**
	 * 
	 * @description:获取所有系统消息
	 * @param type  ,0代表所有的，非0代表搜索出来的
	 */
	public static ArrayList<NoticeInfo> getNoticeList(int type) {
		// time 消息的时间戳
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		Cursor c = null;
		// A type of 0 lists every notice, newest TIME first; any other value, e.g. 3, becomes
		// WHERE TYPE = '3'.
		if (type == 0) {
			c = database.rawQuery("SELECT * FROM M_NOTICE ORDER BY TIME DESC", null);
		} else {
			c = database.rawQuery("SELECT * FROM M_NOTICE WHERE TYPE = '" + type + "' ORDER BY TIME DESC", null);
		}
		ArrayList<NoticeInfo> list = new ArrayList<NoticeInfo>();
		while (c.moveToNext()) {
			NoticeInfo tmpNoticeInfo = new NoticeInfo();
			tmpNoticeInfo.setId(c.getString(c.getColumnIndex("ID")));
			tmpNoticeInfo.setTitle(c.getString(c.getColumnIndex("TITLE")));
			tmpNoticeInfo.setContent(c.getString(c.getColumnIndex("CONTENT")));
			tmpNoticeInfo.setTime(c.getString(c.getColumnIndex("TIME")));
			tmpNoticeInfo.setType(c.getInt(c.getColumnIndex("TYPE")));
			list.add(tmpNoticeInfo);
		}
		c.close();
		database.close();
		return list;
	}

	/**
	 * 
	 * @description:删除消息
	 */
	public static boolean delNotice(String id) {
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		// True only when at least one row with this ID was deleted.
		Integer d = database.delete("M_NOTICE", "ID = ?", new String[] { id });
		database.close();
		return d > 0;
	}

	/**
	 * 
	 * @description:插入数据
	 */
	public static boolean insertNotice(List<NoticeInfo> list) {
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		for (int i = 0; i < list.size(); i++) {
			NoticeInfo info = list.get(i);
			try {
				ContentValues values = new ContentValues();
				// Each value is concatenated with "", so a null getter result is stored as the
				// text "null".
				values.put("ID", "" + info.getId());
				values.put("TITLE", "" + info.getTitle());
				values.put("CONTENT", "" + info.getContent());
				values.put("TIME", "" + info.getTime());
				values.put("TYPE", "" + info.getType());
				// replace inserts the row, first deleting any existing row that conflicts on a
				// unique or primary key, so sending a notice again overwrites it.
				database.replace("M_NOTICE", null, values);
			} catch (Exception e) {
				AppLogger.e("",e);
			}
		}
		database.close();
		return false;
	}

	/**
	 * 
	 * @description:判断消息存不存在
	 */
	public static boolean exitesNotice(String id) {
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		Cursor c = database.rawQuery("SELECT * FROM M_NOTICE WHERE ID= ?", new String[] { String.valueOf(id) });
		// moveToNext is true when the query returned at least one row.
		boolean exists = c.moveToNext();
		c.close();
		database.close();
		return exists;
	}

}
