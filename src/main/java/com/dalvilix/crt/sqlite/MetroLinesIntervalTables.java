/*
 * Loads line-interval rows from "dataForLineInterval" into IntervalInfo objects, with the row
 * order set by DBHelper. The second helper hands the whole query to DBHelper and only closes the
 * helper afterwards.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.dalvilix.crt.info.IntervalInfo;

import java.util.ArrayList;

public class MetroLinesIntervalTables {

	public static final String TABLE_NAME = "dataForLineInterval";
	/**
	 * Each row becomes one IntervalInfo with sixteen string fields read by column name. The list
	 * keeps the cursor's order, and an empty result gives an empty list.
	 */
	public static ArrayList<IntervalInfo> getIntervalLists(Context context){
		ArrayList<IntervalInfo> list = new ArrayList<IntervalInfo>();

		DBHelper dbHelper = new DBHelper(context);
		// The order of the result is set inside orderQueryInterval, so this method does no sorting
		// of its own.
		Cursor cursor = dbHelper.orderQueryInterval();
		while (cursor.moveToNext()) {
			IntervalInfo info = new IntervalInfo();
			info.setAdd1(cursor.getString(cursor.getColumnIndex("add1")));
			info.setAdd2(cursor.getString(cursor.getColumnIndex("add2")));
			info.setAdd3(cursor.getString(cursor.getColumnIndex("add3")));
			info.setEtime(cursor.getString(cursor.getColumnIndex("etime")));
			info.setId(cursor.getString(cursor.getColumnIndex("id")));
			info.setIntervaltime(cursor.getString(cursor.getColumnIndex("intervaltime")));
			info.setIsweekend(cursor.getString(cursor.getColumnIndex("isweekend")));
			info.setLineNum(cursor.getString(cursor.getColumnIndex("lineNum")));
			info.setLineid(cursor.getString(cursor.getColumnIndex("lineid")));
			info.setStationName1(cursor.getString(cursor.getColumnIndex("stationName1")));
			info.setStationName2(cursor.getString(cursor.getColumnIndex("stationName2")));
			info.setStationNameSpell1(cursor.getString(cursor.getColumnIndex("stationNameSpell1")));
			info.setStationNameSpell2(cursor.getString(cursor.getColumnIndex("stationNameSpell2")));
			info.setStationid1(cursor.getString(cursor.getColumnIndex("stationid1")));
			info.setStationid2(cursor.getString(cursor.getColumnIndex("stationid2")));
			info.setStime(cursor.getString(cursor.getColumnIndex("stime")));
			list.add(info);
		}
		cursor.close();
		dbHelper.openHelper.close();
		
		return list;
	}
	
	
	
	/**
	 * DBHelper builds the list itself here, so this method only owns closing the helper after the
	 * query returns.
	 */
	public static ArrayList<IntervalInfo> getIntervalListsGuobo(Context context){
		DBHelper dbHelper = new DBHelper(context);
		ArrayList<IntervalInfo> list = dbHelper.orderQueryIntervalGuobo();
		dbHelper.openHelper.close();
		return list;
	}
}
