/*
 * Reads a station's exits from M_EXITS in crt.db under DBManager.DB_PATH, ordered by NUM. Each
 * exit gets the M_BUS rows whose EXITSID matches its ID. The database is opened at the start of
 * each call, kept in a static field, and closed before the list is returned.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.info.BusInfo;
import com.dalvilix.crt.info.StationExitsInfo;

import java.util.ArrayList;

public class StatExits {
	
	/**
	 * Shared by every call; once getExitsByStaId returns, it refers to a closed database.
	 */
	private static SQLiteDatabase database;

	/**
	 * Loads the exits of a station, each with the bus lines stopping at it.
	 */
	public static ArrayList<StationExitsInfo> getExitsByStaId(Context context,
			String stationid) {
		
		ArrayList<StationExitsInfo> arrs_exits = new ArrayList<StationExitsInfo>();
		
		// openOrCreateDatabase creates an empty file if none exists, and the query on M_EXITS then
		// fails because the table is missing.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		Cursor cursor_exits = database.rawQuery(
				"SELECT * FROM  M_EXITS WHERE STATIONID= ? ORDER BY NUM",
				new String[] { String.valueOf(stationid) });
		while (cursor_exits.moveToNext()) {
			StationExitsInfo info = new StationExitsInfo();
			String id = cursor_exits.getString(cursor_exits.getColumnIndex("ID"));
			info.setId(id);
			
			String name = cursor_exits.getString(cursor_exits.getColumnIndex("NAME"));
			info.setName(name);
			
			String num = cursor_exits.getString(cursor_exits.getColumnIndex("NUM"));
			info.setNum(num);
			
			String des = cursor_exits.getString(cursor_exits.getColumnIndex("DES"));
			info.setDes(des);
			
			int isOpen = cursor_exits.getInt(cursor_exits.getColumnIndex("ISOPEN"));
			info.setIsOpen(isOpen);
			
			double lat = cursor_exits.getDouble(cursor_exits.getColumnIndex("LAT"));
			info.setLat(lat);
			
			double lng = cursor_exits.getDouble(cursor_exits.getColumnIndex("LNG"));
			info.setLng(lng);
			
			// Runs one nested query per exit; an exit with no buses gets an empty list, not null.
			Cursor cursor_bus= database.rawQuery("SELECT * FROM M_BUS WHERE EXITSID = ?" , new String[] { String.valueOf(info.getId()) });
			ArrayList<BusInfo> bus_lists = new ArrayList<BusInfo>();
			while(cursor_bus.moveToNext()){
				BusInfo busInfo = new BusInfo();
				String busId = cursor_bus.getString(cursor_bus.getColumnIndex("ID"));
				busInfo.setId(busId);
				
				String busname = cursor_bus.getString(cursor_bus.getColumnIndex("NAME"));
				busInfo.setName(busname);
				
				String startname = cursor_bus.getString(cursor_bus.getColumnIndex("STARTNAME"));
				busInfo.setStartName(startname);
				
				String endname = cursor_bus.getString(cursor_bus.getColumnIndex("ENDNAME"));
				busInfo.setEndName(endname);
				
				String stations = cursor_bus.getString(cursor_bus.getColumnIndex("STATIONS"));
				busInfo.setStations(stations);
				
				// ADD1 is read into the bus price and ADD2 into its time.
				String price = cursor_bus.getString(cursor_bus.getColumnIndex("ADD1"));
				busInfo.setPrice(price);
				
				String time = cursor_bus.getString(cursor_bus.getColumnIndex("ADD2"));
				busInfo.setTime(time);

				bus_lists.add(busInfo);
			}
			// The bus cursor is closed for each exit, while the exit cursor and the database stay
			// open until the loop ends.
			cursor_bus.close();
			info.setBusInfos(bus_lists);
			
			arrs_exits.add(info);
		}
		cursor_exits.close();
		database.close();
		return arrs_exits;
	}
	
}
