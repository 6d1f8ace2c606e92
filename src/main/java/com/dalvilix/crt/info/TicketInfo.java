/*
 * Holds one ticket's data and loads every row of the M_TICKET table from the crt.db file under
 * DBManager.DB_PATH. getLists opens its own connection, copies each column by name into a new
 * TicketInfo, then closes the cursor and the database before returning. No row is filtered out,
 * whatever its ispublish value.
 */
package com.dalvilix.crt.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.sqlite.DBManager;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketInfo implements Serializable {
	public static final String TAG="TicketInfo";
	private static final long serialVersionUID = 1L;
	private String add1;//地址数据
	private String add2;
	private String add3;
	private String id;//车票ID
	private String intro;//车票简述
	private String name;//车票名称
	private String picture;//车票图片id
	private String price;//车票价格
	private String totalnum;//发售总量
	private String time;//时间
	private String stime;//当前统计时间
	/**
	 * Kept as text; getLists returns rows with either value, so any filtering on sale status falls
	 * to the caller.
	 */
	private String ispublish;//是否发售 0:不发售，1:发售
	
	public String getAdd1() {
		return add1;
	}
	public void setAdd1(String add1) {
		this.add1 = add1;
	}
	public String getId() {
		return id;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * The accessors are named TotalNum while the field is totalnum; both refer to the same value.
	 */
	public String getTotalNum() {
		return totalnum;
	}
	public void setTotalNum(String totalNum) {
		this.totalnum = totalNum;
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
	public String getIspublish() {
		return ispublish;
	}
	public void setIspublish(String ispublish) {
		this.ispublish = ispublish;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	
	/**
	 * Takes no Context and returns an empty list when M_TICKET has no rows; the query has no ORDER
	 * BY, so row order is whatever SQLite returns.
	 */
	public static ArrayList<TicketInfo> getLists(){
		ArrayList<TicketInfo> result = new ArrayList<TicketInfo>();
		SQLiteDatabase easySQL = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/crt.db", null);
		String sqlGetLists="select * from M_TICKET";
		Cursor cListsData = easySQL.rawQuery(sqlGetLists, null);
		while (cListsData.moveToNext()) {
			TicketInfo info = new TicketInfo();
			// Columns are read by name, so their order in the table does not matter; every value
			// is read as a string.
			info.setAdd1(cListsData.getString(cListsData.getColumnIndex("ADD1")));
			info.setAdd2(cListsData.getString(cListsData.getColumnIndex("ADD2")));
			info.setAdd3(cListsData.getString(cListsData.getColumnIndex("ADD3")));
			info.setId(cListsData.getString(cListsData.getColumnIndex("ID")));
			info.setIntro(cListsData.getString(cListsData.getColumnIndex("INTRO")));
			info.setIspublish(cListsData.getString(cListsData.getColumnIndex("ISPUBLISH")));
			info.setName(cListsData.getString(cListsData.getColumnIndex("NAME")));
			info.setPicture(cListsData.getString(cListsData.getColumnIndex("PICTURE")));
			info.setPrice(cListsData.getString(cListsData.getColumnIndex("PRICE")));
			info.setStime(cListsData.getString(cListsData.getColumnIndex("STIME")));
			info.setTime(cListsData.getString(cListsData.getColumnIndex("TIME")));
			info.setTotalNum(cListsData.getString(cListsData.getColumnIndex("TOTALNUM")));
			result.add(info);
		}
		// The cursor is closed before the database, and the returned objects keep no reference to
		// either.
		cListsData.close();
		easySQL.close();
		return result;
	}
	
}
