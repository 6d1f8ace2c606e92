/*
 * Defines the station search table and converts rows to and from StationInfo. getLists returns at
 * most ROW_COUNTS stations in the order DBHelper's orderQuery yields, and insert adds one station
 * row. The schema is also created by DatabaseOpenHelper through CREATE_TABLE.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.dalvilix.crt.info.StationInfo;

import java.util.ArrayList;

/**
 * 此表存放的是线路上的车站信息。
 * 
 */
public class MetroStationsSearchTables {

	public static final String TABLE_NAME = "MetroStationsSearchTables";

	/**
	 * Column-name constants shared by CREATE_TABLE, getLists and insert. EXITSES,
	 * LINESTATRELATIONS and STATSERRELATIONS exist in the schema but are neither read nor written
	 * here.
	 */
	public static final String id = "ID";
	public static final String add1 = "ADD1";
	public static final String add2 = "ADD2";
	public static final String add3 = "ADD3";
	public static final String add4 = "ADD4";
	public static final String add5 = "ADD5";
	public static final String exits = "EXITS";
	public static final String exitses = "EXITSES";
	public static final String hastoilet = "HASTOILET";
	public static final String isjunction = "ISJUNCTION";
	public static final String isopen = "ISOPEN";
	public static final String lat = "LAT";
	public static final String lineIDs = "LINEIDS";
	public static final String lineNums = "LINENUMS";
	public static final String linestatRelations = "LINESTATRELATIONS";
	public static final String lng = "LNG";
	public static final String name = "NAME";
	public static final String namespell = "NAMESPELL";
	public static final String statserRelations = "STATSERRELATIONS";
	public static final String mId = "MID";
	
	/**
	 * Caps how many stations getLists returns.
	 */
	public static final int ROW_COUNTS = 5;

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ "MID TEXT ,"
			+ "ADD1 TEXT ,"
			+ "ADD2 TEXT ,"
			+ "ADD3 TEXT ,"
			+ "ADD4 TEXT ,"
			+ "ADD5 TEXT ,"
			+ "EXITS TEXT ,"
			+ "EXITSES TEXT ,"
			+ "HASTOILET TEXT ,"
			+ "ISJUNCTION TEXT ,"
			+ "ISOPEN TEXT ,"
			+ "LAT TEXT ,"
			+ "LINEIDS TEXT ,"
			+ "LINENUMS TEXT ,"
			+ "LINESTATRELATIONS TEXT ,"
			+ "LNG TEXT ,"
			+ "NAME TEXT ,"
			+ "NAMESPELL TEXT ,"
			+ "STATSERRELATIONS TEXT);";


	public MetroStationsSearchTables() {
		super();
	}

	/**
	 * Reads stations row by row until the cursor ends or ROW_COUNTS stations are collected. For
	 * example, 8 stored rows give 5 stations and 3 stored rows give 3. The auto-increment ID is
	 * not copied.
	 */
	public static ArrayList<StationInfo> getLists(Context context) {
		ArrayList<StationInfo> stations = new ArrayList<StationInfo>();
		DBHelper dbHelper = new DBHelper(context);
		Cursor cursor = dbHelper.orderQuery(TABLE_NAME, null, null);
		int i =0;
		// moveToNext is evaluated before the counter check, so on the sixth pass the cursor
		// advances once more before the loop stops. The cursor is closed right after, so this has
		// no effect.
		while (cursor.moveToNext() && i<ROW_COUNTS) {
			StationInfo station = new StationInfo();
			station.setAdd1(cursor.getString(cursor.getColumnIndex(add1)));
			station.setAdd2(cursor.getString(cursor.getColumnIndex(add2)));
			station.setAdd3(cursor.getString(cursor.getColumnIndex(add3)));
			station.setAdd4(cursor.getString(cursor.getColumnIndex(add4)));
			station.setAdd5(cursor.getString(cursor.getColumnIndex(add5)));
			station.setExits(cursor.getString(cursor.getColumnIndex(exits)));
			station.setHastoilet((cursor.getString(cursor.getColumnIndex(hastoilet))));
			station.setIsJunction((cursor.getString(cursor.getColumnIndex(isjunction))));
			station.setIsopen((cursor.getString(cursor.getColumnIndex(isopen))));
			station.setLat((cursor.getString(cursor.getColumnIndex(lat))));
			station.setLineIDs((cursor.getString(cursor.getColumnIndex(lineIDs))));
			station.setLineNums((cursor.getString(cursor.getColumnIndex(lineNums))));
			station.setLng((cursor.getString(cursor.getColumnIndex(lng))));
			// The station id is kept in the MID column, because ID is the auto-increment key.
			station.setStationid((cursor.getString(cursor.getColumnIndex(mId))));
			station.setStationName((cursor.getString(cursor.getColumnIndex(name))));
			station.setStationNameSpell((cursor.getString(cursor.getColumnIndex(namespell))));
			stations.add(station);
			i++;
		}
		cursor.close();
		dbHelper.openHelper.close();
		
		
		return stations;

	}
	
	
	/**
	 * Writes all sixteen mapped fields as one new row without checking for an existing station.
	 * Repeated calls for the same station therefore add duplicate rows.
	 */
	public static void insert(Context context,StationInfo info){
		DBHelper helper = new DBHelper(context);
		// keys and values are matched by position
		String[] stationskeys = new String[]{
				add1,add2,add3,add4,add5,exits,hastoilet,mId,isjunction,isopen,lat,
				lineIDs,lineNums,lng,name,namespell,
				};
		String[] values = new String[]{
				info.getAdd1(),info.getAdd2(),info.getAdd3(),info.getAdd4(),info.getAdd5(),
				info.getExits(),info.getHastoilet(),info.getStationid(),info.getIsJunction(),
				info.getIsopen(),info.getLat(),info.getLineIDs(),info.getLineNums()
				,info.getLng(),info.getStationName(),info.getStationNameSpell()
				};
		helper.insert(TABLE_NAME, stationskeys, values);
		
	}

}
