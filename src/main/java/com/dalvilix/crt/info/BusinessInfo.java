/*
 * Holds one shop-for-rent entry and loads every entry from the local SQLite database. The static
 * getList opens crt.db under DBManager.DB_PATH, reads each row of M_BUSINESS into a new object
 * column by column, then closes the cursor and the database. The tag field is not a table column;
 * it keeps a list position set later by callers, so objects from getList have tag 0. Ids, publish
 * flag and strTime can be set but have no getters.
 */
package com.dalvilix.crt.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.sqlite.DBManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商铺招租
 */
public class BusinessInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String add1;// 类型
	private String add2;// 发布时间
	private String add3;// 图片
	private String addr;// 地址
	private String id;
	private String intro;// 简介
	private String ispublish;
	private String phone;// 电话
	/**
	 * Several image names in one string separated by ';', for example "a.jpg;b.jpg" gives two
	 * images once split.
	 */
	private String pictures;// 多张图片，以;分隔
	private String purpose;// 用途
	private String reason;// 推荐理由
	private String rentTime;// 租期
	/**
	 * Star level and status are kept as text with no range check here.
	 */
	private String starLevel;// 星级
	private String status;// 状态
	private String strTime;
	private String time;// 时间
	private String title;// 标题
	/**
	 * Not filled by getList; stays 0 until a caller sets the item's list position.
	 */
	private int tag;// 在列表中的位置

	public String getAdd1() {
		return add1;
	}
	public void setAdd1(String add1) {
		this.add1 = add1;
	}
	public String getAdd2() {
		return add2;
	}
	public void setAdd2(String add2) {
		this.add2 = add2;
	}
	public String getAdd3() {
		return add3;
	}
	public void setAdd3(String add3) {
		this.add3 = add3;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setIspublish(String ispublish) {
		this.ispublish = ispublish;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPictures() {
		return pictures;
	}
	public void setPictures(String pictures) {
		this.pictures = pictures;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getRentTime() {
		return rentTime;
	}
	public void setRentTime(String rentTime) {
		this.rentTime = rentTime;
	}
	public String getStarLevel() {
		return starLevel;
	}
	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * 读取本地库 M_BUSINESS 中的全部商铺招租信息，列与接口字段同名（大写）。
	 */
	public static ArrayList<BusinessInfo> getList() {
		ArrayList<BusinessInfo> result = new ArrayList<BusinessInfo>();
		// openOrCreateDatabase creates an empty file when crt.db is missing, so the M_BUSINESS
		// table must already be in the file for the query to work.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		// Reads every row with no ORDER BY, so the list order is whatever SQLite returns.
		Cursor cursor = db.rawQuery("select * from M_BUSINESS", null);
		// The cursor starts before the first row; an empty table skips the loop and yields an
		// empty list.
		while (cursor.moveToNext()) {
			BusinessInfo info = new BusinessInfo();
			// Each name must match an upper-case column exactly; getColumnIndex gives -1 for a
			// missing name.
			info.setAdd1(cursor.getString(cursor.getColumnIndex("ADD1")));
			info.setAdd2(cursor.getString(cursor.getColumnIndex("ADD2")));
			info.setAdd3(cursor.getString(cursor.getColumnIndex("ADD3")));
			info.setAddr(cursor.getString(cursor.getColumnIndex("ADDR")));
			info.setId(cursor.getString(cursor.getColumnIndex("ID")));
			info.setIntro(cursor.getString(cursor.getColumnIndex("INTRO")));
			info.setIspublish(cursor.getString(cursor.getColumnIndex("ISPUBLISH")));
			info.setPhone(cursor.getString(cursor.getColumnIndex("PHONE")));
			info.setPictures(cursor.getString(cursor.getColumnIndex("PICTURES")));
			info.setPurpose(cursor.getString(cursor.getColumnIndex("PURPOSE")));
			info.setReason(cursor.getString(cursor.getColumnIndex("REASON")));
			info.setRentTime(cursor.getString(cursor.getColumnIndex("RENTTIME")));
			info.setStarLevel(cursor.getString(cursor.getColumnIndex("STARLEVEL")));
			info.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
			info.setStrTime(cursor.getString(cursor.getColumnIndex("STRTIME")));
			info.setTime(cursor.getString(cursor.getColumnIndex("TIME")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
			// A new object per row; tag is left at 0.
			result.add(info);
		}
		// The cursor is closed before the database; each call opens and closes its own connection.
		cursor.close();
		db.close();
		// Never null; an empty table gives an empty list.
		return result;
	}
}
