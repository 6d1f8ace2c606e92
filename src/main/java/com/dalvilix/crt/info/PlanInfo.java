/*
 * Holds one guide record and loads lists of guides from crt.db under DBManager.DB_PATH.
 * getAllPlanList reads every row of M_PLAN, while getTypeList reads only the M_PLAN_LINE rows
 * whose LINEID equals the given line id; each opens and closes its own database connection. The
 * two loaders fill different subsets of fields, so which getters return null depends on where an
 * object came from.
 */
package com.dalvilix.crt.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.sqlite.DBManager;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanInfo implements Serializable {

	public static final String TAG = "PlanInfo";
	private static final long serialVersionUID = 1L;
	// 攻略字段
	private String id;// 记录ID
	private String picture;// 每张图片上传后的存储路径及内容
	private String time;// 时间
	private String title;// 主题
	private String add1;// 备注（链接地址）
	private String content;// 攻略详细内容
	private String add2;//线路ID
	private String add3;//攻略来源
	private String ispublish;//类型
	private String isrecommend;//状态
	/**
	 * planTime and plantime are separate fields; getAllPlanList sets plantime, neither loader sets
	 * planTime, and planTime changes only through setPlanTime.
	 */
	private String planTime;
	private String lineid;
	private String plantime;
	private String ptime;
	private String stime;
	/**
	 * pictures is separate from picture; only getTypeList fills it, from the PICTURES column.
	 */
	private String pictures;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdd1() {
		return add1;
	}

	public void setAdd1(String add1) {
		this.add1 = add1;
	}

	public String getIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(String isrecommend) {
		this.isrecommend = isrecommend;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlantime() {
		return plantime;
	}

	public void setPlantime(String plantime) {
		this.plantime = plantime;
	}

	public String getLineid() {
		return lineid;
	}

	public void setLineid(String lineid) {
		this.lineid = lineid;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}
    
	
	/**
	 * Returns every M_PLAN row, or an empty list when the table has none. It reads only ADD1 to
	 * ADD3, CONTENT, ID, ISPUBLISH, PICTURE, PLANTIME, TIME and TITLE, so isrecommend, lineid,
	 * pictures, ptime and stime stay null on these objects.
	 */
	public  static ArrayList<PlanInfo>  getAllPlanList(){
		ArrayList<PlanInfo> plans = new ArrayList<PlanInfo>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/crt.db", null);
		// There is no ORDER BY, so the list order is whatever SQLite returns and should not be
		// relied on.
		Cursor cursor = db.rawQuery("select * from M_PLAN",null);
		while(cursor.moveToNext()){
			PlanInfo info = new PlanInfo();
			info.setAdd1(cursor.getString(cursor.getColumnIndex("ADD1")));
			info.setAdd2(cursor.getString(cursor.getColumnIndex("ADD2")));
			info.setAdd3(cursor.getString(cursor.getColumnIndex("ADD3")));
			info.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
			info.setId(cursor.getString(cursor.getColumnIndex("ID")));
			info.setIspublish(cursor.getString(cursor.getColumnIndex("ISPUBLISH")));
			info.setPicture(cursor.getString(cursor.getColumnIndex("PICTURE")));
			info.setPlantime(cursor.getString(cursor.getColumnIndex("PLANTIME")));
			info.setTime(cursor.getString(cursor.getColumnIndex("TIME")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
			plans.add(info);
		}
		cursor.close();
		db.close();
		return plans;	
	}
	

	/**
	 * Filters M_PLAN_LINE by LINEID through a bound argument: lineId "3" yields only rows whose
	 * LINEID compares equal to "3", and a null lineId becomes the text "null" through
	 * String.valueOf, which matches only rows holding that literal text.
	 */
	public  static ArrayList<PlanInfo> getTypeList(String lineId){
		ArrayList<PlanInfo> plans = new ArrayList<PlanInfo>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/crt.db", null);
		Cursor cursor = db.rawQuery("select * from M_PLAN_LINE where LINEID=?", new String[] { String.valueOf(lineId) });
		while(cursor.moveToNext()){
			PlanInfo info = new PlanInfo();
			// Unlike getAllPlanList, this reads ISRECOMMEND, LINEID, PICTURES, PTIME and STIME but
			// not PLANTIME or TIME, so plantime and time stay null on these objects.
			info.setAdd1(cursor.getString(cursor.getColumnIndex("ADD1")));
			info.setAdd2(cursor.getString(cursor.getColumnIndex("ADD2")));
			info.setAdd3(cursor.getString(cursor.getColumnIndex("ADD3")));
			info.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
			info.setId(cursor.getString(cursor.getColumnIndex("ID")));
			info.setIspublish(cursor.getString(cursor.getColumnIndex("ISPUBLISH")));
			info.setIsrecommend(cursor.getString(cursor.getColumnIndex("ISRECOMMEND")));
			info.setLineid(cursor.getString(cursor.getColumnIndex("LINEID")));
			info.setPicture(cursor.getString(cursor.getColumnIndex("PICTURE")));
			info.setPictures(cursor.getString(cursor.getColumnIndex("PICTURES")));
			info.setPtime(cursor.getString(cursor.getColumnIndex("PTIME")));
			info.setStime(cursor.getString(cursor.getColumnIndex("STIME")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
			
			plans.add(info);
		}
		cursor.close();
		db.close();
		return plans;		
	}
}
