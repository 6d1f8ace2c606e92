/*
 * Holds one metro station's data and loads it from the M_STATION table of the crt.db file under
 * DBManager.DB_PATH. getLists builds one object per row and keeps only open stations, while
 * getInfo fills a single object by ID and also joins exit descriptions from M_EXITS into nearInfo.
 * Each loader opens its own database connection and closes it before returning, so the objects
 * hold no database reference. Fields such as the transfer values, nearDes, sort_key, isCheck and
 * isWc are never filled by the loaders and only change through their setters.
 */
package com.dalvilix.crt.info;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.sqlite.DBManager;

import java.io.Serializable;
import java.util.ArrayList;

public class StationInfo implements Serializable {
	public static final String TAG="StationInfo";
	private static final long serialVersionUID = 1L;
	private String add1;//地址数据
	private String add2;
	private String add3;
	private String add4;
	private String add5;
	private String exits;//出口
	private String hastoilet;//是否有厕所
	/**
	 * Neither loader sets this field; the ID column goes into stationid instead.
	 */
	private String id;//站点ID
	private String isopen;//站点是否开通
	private String lat;//经纬度
	private String lng;
	private String lineIDs;//相关线路ID
	private String lineNums;//相关线路名称
	private String nearInfo;//出口附近
	private String stationName;//站点名称
	private String stationNameSpell;//站点名称拼写
	private String stationid;//站点id
	private String time;//首末班时间
	private String isJunction;//是否枢纽(枢纽车站、桥梁车站)
	private String junctionNum;//枢纽车站
	/**
	 * Never filled by the loaders; it stays null until setNearDes is called.
	 */
	private ArrayList<NearInfo> nearDes;//附近详细列表信息
	private String sort_key;//用于排序
	private String stationAddress;//地铁站地址
	private String transferDirection;//方向
	private String transferNum;//换乘的次数
	private String transferStationIcon;//换乘的站名
	private String transferTime;//换乘的时间
	private String addressInfo;
	/**
	 * Selection flag that starts false and is only changed through setCheck.
	 */
	private boolean isCheck = false;
	/**
	 * Separate from hastoilet: the loaders copy the HASTOILET text into hastoilet and leave this
	 * flag false.
	 */
	private boolean isWc = false; //是否有厕所
	
	public String getSort_key() {
		return sort_key;
	}
	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getStationAddress() {
		return stationAddress;
	}
	public void setStationAddress(String stationAddress) {
		this.stationAddress = stationAddress;
	}
	public String getTransferStationIcon() {
		return transferStationIcon;
	}
	public void setTransferStationIcon(String transferStationIcon) {
		this.transferStationIcon = transferStationIcon;
	}
	public boolean isWc() {
		return isWc;
	}
	public void setWc(boolean isWc) {
		this.isWc = isWc;
	}
	public String getIsJunction() {
		return isJunction;
	}
	public void setIsJunction(String isJunction) {
		this.isJunction = isJunction;
	}
	public String getJunctionNum() {
		return junctionNum;
	}
	public void setJunctionNum(String junctionNum) {
		this.junctionNum = junctionNum;
	}
	public ArrayList<NearInfo> getNearDes() {
		return nearDes;
	}
	public void setNearDes(ArrayList<NearInfo> nearDes) {
		this.nearDes = nearDes;
	}
	public String getStationNameSpell() {
		return stationNameSpell;
	}
	public void setStationNameSpell(String stationNameSpell) {
		this.stationNameSpell = stationNameSpell;
	}
	public String getStationid() {
		return stationid;
	}
	public void setStationid(String stationid) {
		this.stationid = stationid;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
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
	public String getAdd4() {
		return add4;
	}
	public void setAdd4(String add4) {
		this.add4 = add4;
	}
	public String getAdd5() {
		return add5;
	}
	public void setAdd5(String add5) {
		this.add5 = add5;
	}
	public String getExits() {
		return exits;
	}
	public void setExits(String exits) {
		this.exits = exits;
	}
	public String getHastoilet() {
		return hastoilet;
	}
	public void setHastoilet(String hastoilet) {
		this.hastoilet = hastoilet;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsopen() {
		return isopen;
	}
	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLineIDs() {
		return lineIDs;
	}
	public void setLineIDs(String lineIDs) {
		this.lineIDs = lineIDs;
	}
	public String getLineNums() {
		return lineNums;
	}
	public void setLineNums(String lineNums) {
		this.lineNums = lineNums;
	}
	public String getNearInfo() {
		return nearInfo;
	}
	public void setNearInfo(String nearInfo) {
		this.nearInfo = nearInfo;
	}
	public String getAddressInfo() {
		return addressInfo;
	}
	public void setAddressInfo(String addressInfo) {
		this.addressInfo = addressInfo;
	}
	public String getTransferDirection() {
		return transferDirection;
	}
	public void setTransferDirection(String transferDirection) {
		this.transferDirection = transferDirection;
	}
	public String getTransferNum() {
		return transferNum;
	}
	public void setTransferNum(String transferNum) {
		this.transferNum = transferNum;
	}
	public String getTransferTime() {
		return transferTime;
	}
	public void setTransferTime(String transferTime) {
		this.transferTime = transferTime;
	}
	
	/**
	 * Returns a new list of open stations in the order the cursor yields them; the context
	 * argument is not read, since the path comes from DBManager.DB_PATH.
	 */
	public static ArrayList<StationInfo> getLists(Context context){
		ArrayList<StationInfo> result = new ArrayList<StationInfo>();
		// A fresh connection for this call; it is closed after the cursor at the end, so nothing
		// stays open once the list is returned.
		SQLiteDatabase easySQL = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/crt.db", null);
		String sqlGetLists="select * from M_STATION";
		Cursor cListsData = easySQL.rawQuery(sqlGetLists, null);
		while (cListsData.moveToNext()) {
			StationInfo info=new StationInfo();
			// Columns are found by name through getColumnIndex, so their position in M_STATION
			// does not matter.
			info.setAdd1(cListsData.getString(cListsData.getColumnIndex("ADD1")));
			info.setAdd2(cListsData.getString(cListsData.getColumnIndex("ADD2")));
			info.setAdd3(cListsData.getString(cListsData.getColumnIndex("ADD3")));
			info.setAdd4(cListsData.getString(cListsData.getColumnIndex("ADD4")));
			info.setAdd5(cListsData.getString(cListsData.getColumnIndex("ADD5")));
			info.setExits(cListsData.getString(cListsData.getColumnIndex("EXITS")));
			info.setHastoilet(cListsData.getString(cListsData.getColumnIndex("HASTOILET")));
			info.setIsJunction(cListsData.getString(cListsData.getColumnIndex("ISJUNCTION")));
			info.setIsopen(cListsData.getString(cListsData.getColumnIndex("ISOPEN")));
			info.setLat(cListsData.getString(cListsData.getColumnIndex("LAT")));
			info.setLineIDs(cListsData.getString(cListsData.getColumnIndex("LINEIDS")));
			info.setLineNums(cListsData.getString(cListsData.getColumnIndex("LINENUMS")));
			info.setLng(cListsData.getString(cListsData.getColumnIndex("LNG")));
			info.setStationid(cListsData.getString(cListsData.getColumnIndex("ID")));
			info.setStationName(cListsData.getString(cListsData.getColumnIndex("NAME")));
			info.setStationNameSpell(cListsData.getString(cListsData.getColumnIndex("NAMESPELL")));
			
			// Only rows whose ISOPEN text equals "1" exactly are kept; for example "0" or "1 "
			// leave the station out of the result.
			if(info.getIsopen().equals("1")){
				result.add(info);
			}
		}
		cListsData.close();
		easySQL.close();
		return result;
	}
	
	/**
	 * Always returns an object: when no row has the given ID the loop never runs and every field,
	 * nearInfo included, stays null.
	 */
	public static StationInfo getInfo(Context context,String id){
		StationInfo result = new StationInfo();
		SQLiteDatabase easySQL = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/crt.db", null);
		String sqlGetLists="select * from M_STATION where ID=?";
		// The id is bound as a ? argument, not pasted into the SQL; String.valueOf turns a null id
		// into the text "null", which then matches no usual ID.
		Cursor cListsData = easySQL.rawQuery(sqlGetLists, new String[]{String.valueOf(id)});
		// If several rows share the ID, each pass overwrites the fields, so the last row wins, and
		// nearInfo is rebuilt from scratch on each pass.
		while (cListsData.moveToNext()) {
			result.setAdd1(cListsData.getString(cListsData.getColumnIndex("ADD1")));
			result.setAdd2(cListsData.getString(cListsData.getColumnIndex("ADD2")));
			result.setAdd3(cListsData.getString(cListsData.getColumnIndex("ADD3")));
			result.setAdd4(cListsData.getString(cListsData.getColumnIndex("ADD4")));
			result.setAdd5(cListsData.getString(cListsData.getColumnIndex("ADD5")));
			result.setExits(cListsData.getString(cListsData.getColumnIndex("EXITS")));
			result.setHastoilet(cListsData.getString(cListsData.getColumnIndex("HASTOILET")));
			result.setIsJunction(cListsData.getString(cListsData.getColumnIndex("ISJUNCTION")));
			result.setIsopen(cListsData.getString(cListsData.getColumnIndex("ISOPEN")));
			result.setLat(cListsData.getString(cListsData.getColumnIndex("LAT")));
			result.setLineIDs(cListsData.getString(cListsData.getColumnIndex("LINEIDS")));
			result.setLineNums(cListsData.getString(cListsData.getColumnIndex("LINENUMS")));
			result.setLng(cListsData.getString(cListsData.getColumnIndex("LNG")));
			result.setStationid(cListsData.getString(cListsData.getColumnIndex("ID")));
			result.setStationName(cListsData.getString(cListsData.getColumnIndex("NAME")));
			result.setStationNameSpell(cListsData.getString(cListsData.getColumnIndex("NAMESPELL")));

			
			// Exit descriptions are joined with a comma after each one; for example "A", "" and
			// "B" give "A,B,", and no usable rows give an empty string.
			String nearinfo="";
			String sqlGetNearData="select * from M_EXITS where STATIONID=?";
			// A second cursor on the same open connection; it is closed inside the loop, before
			// the outer cursor moves on and before the database is closed.
			Cursor cNearData = easySQL.rawQuery(sqlGetNearData, new String[]{String.valueOf(id)});
			while (cNearData.moveToNext()) {
				String describe=cNearData.getString(cNearData.getColumnIndex("DES"));
				// Skips empty descriptions and any that contain the text "null" anywhere, so
				// "null" and "see null exit" are both dropped.
				if(describe.length() > 0 && describe.contains("null") == false)
					nearinfo+=describe+",";
			}
			result.setNearInfo(nearinfo);
			cNearData.close();
		}
		cListsData.close();
		easySQL.close();
		return result;
	}
	


}
