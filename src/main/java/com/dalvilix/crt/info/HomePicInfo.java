/*
 * Models one home-screen carousel picture and loads all of them from the M_HOMEPICTURE table of
 * crt.db under DBManager.DB_PATH. getList opens the database, copies each row's ADD1, ADD2 and
 * PATH columns into location, locationDes and path, tries the optional category and descrId
 * columns, and then closes the cursor and the database before it returns the list.
 */
package com.dalvilix.crt.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.sqlite.DBManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Title: HomePicInfo.java
 * @Package com.dalvilix.crt.info
 * @Description: 首页轮播Info
 */
public class HomePicInfo implements Serializable {
	public static final String TAG = "HomePicInfo";
	private static final long serialVersionUID = 1L;
	private String location;// 每张轮播图的唯一标识
	private String locationDes;// 轮播图的简介
	private String path;// 每张轮播图的本地存储路径
	private String category;
	private String descrId;// 全景的数据地址

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocationDes() {
		return locationDes;
	}

	public void setLocationDes(String locationDes) {
		this.locationDes = locationDes;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns a new list in the order the query yields rows, or an empty list when the table has
	 * no rows; each call opens and closes its own database connection.
	 */
	public static ArrayList<HomePicInfo> getList() {
		ArrayList<HomePicInfo> lists = new ArrayList<HomePicInfo>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		Cursor cursor = db.rawQuery("select * from M_HOMEPICTURE", null);
		while (cursor.moveToNext()) {
			HomePicInfo info = new HomePicInfo();
			info.setLocation(cursor.getString(cursor.getColumnIndex("ADD1")));
			info.setLocationDes(cursor.getString(cursor.getColumnIndex("ADD2")));
			info.setPath(cursor.getString(cursor.getColumnIndex("PATH")));
			// Any exception from reading category or descrId is swallowed, so a table without
			// these columns still loads; if category reads but descrId fails, only descrId stays
			// null.
			try{
				info.setCategory(cursor.getString(cursor.getColumnIndex("category")));
				info.setDescrId(cursor.getString(cursor.getColumnIndex("descrId")));
			}catch(Exception e){}
			lists.add(info);
		}
		cursor.close();
		db.close();
		return lists;
	}

	public String getDescrId() {
		return descrId;
	}

	public void setDescrId(String descrId) {
		this.descrId = descrId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
}
