/*
 * Reads the exit rows of one station from the "dataForExits" table into StationExitsInfo objects.
 * It opens and closes a DBHelper for each call.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.dalvilix.crt.info.StationExitsInfo;

import java.util.ArrayList;

public class MetroExitsTables {

	public static final String TABLE_NAME = "dataForExits";

	public static ArrayList<StationExitsInfo> getInfo(Context context, String stationID) {
		ArrayList<StationExitsInfo> infos = new ArrayList<StationExitsInfo>();
		DBHelper dbHelper = new DBHelper(context);

		// Filters on the stationID column. A station with no exits yields an empty list.
		Cursor cursor = dbHelper.query(TABLE_NAME, "stationID", stationID);
		while (cursor.moveToNext()) {
			StationExitsInfo exits = new StationExitsInfo();
			exits.setId(cursor.getString(cursor.getColumnIndex("stationID")));
			exits.setName(cursor.getString(cursor.getColumnIndex("name")));
			exits.setDes(cursor.getString(cursor.getColumnIndex("des")));
			// "isopen" is read as an int, while the other columns are read as strings.
			exits.setIsOpen(cursor.getInt(cursor.getColumnIndex("isopen")));
			exits.setNum(cursor.getString(cursor.getColumnIndex("num")));

			infos.add(exits);
		}
		cursor.close();
		dbHelper.openHelper.close();
		return infos;
	}

}
