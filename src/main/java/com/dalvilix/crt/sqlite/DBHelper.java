/*
 * Wraps a DatabaseOpenHelper with string-based helpers for creating tables and for inserting,
 * replacing, updating, deleting and reading rows. The write methods each get a writable database,
 * run their statement (inside a transaction for the row operations), close the database and report
 * success as a boolean, logging or swallowing exceptions. Column values in insert, replace and
 * update are built as "" + value, so a null value is stored as the text "null". Query methods
 * return an open Cursor that the caller reads and closes. orderQueryIntervalGuobo instead builds
 * IntervalInfo objects itself, and TruncateTable empties a table and resets its autoincrement
 * counter.
 */
package com.dalvilix.crt.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvilix.crt.info.IntervalInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;

public class DBHelper {
	public DatabaseOpenHelper openHelper;

	private static final String TAG = "sqlite";

	public DBHelper(Context context) {
		openHelper = new DatabaseOpenHelper(context);

	}

	public DBHelper(Context context, int i) {
		openHelper = new DatabaseOpenHelper(context, i);
	}

	/**
	 * Runs the given statement with execSQL and logs it; returns true only if no exception was
	 * thrown.
	 */
	public boolean CreateTable(String sql) { // create
		boolean result = false;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			db.execSQL(sql);
			db.close();
			Log.v(TAG, sql);
			result = true;
		} catch (Exception e) {
			AppLogger.d("", e);
			result = false;
		}
		return result;
	}

	/**
	 * arrayKey drives the loop, so arrayValues must be at least as long; a shorter array throws
	 * ArrayIndexOutOfBoundsException before the try block, straight to the caller.
	 */
	public boolean insert(String table, String[] arrayKey, String[] arrayValues) {
		ContentValues cv = new ContentValues();

		for (int i = 0; i < arrayKey.length; i++) {

			cv.put(arrayKey[i], "" + arrayValues[i]);

		}
		boolean result = false;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			db.beginTransaction();

			// Exceptions from SQLiteDatabase.insert are caught and logged by the library, which
			// returns -1; a return of -1 makes this return false.
			result = db.insert(table, null, cv) != -1;
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			AppLogger.e("", e);
			result = false;
		}
		return result;
	}

	/**
	 * SQLite replace deletes any row that conflicts on a unique key and then inserts the new one;
	 * true here means only that no exception escaped, not that a row was written.
	 */
	public boolean replace(String table, String[] arrayKey, String[] arrayValues) {
		ContentValues cv = new ContentValues();

		for (int i = 0; i < arrayKey.length; i++) {

			cv.put(arrayKey[i], "" + arrayValues[i]);

		}
		boolean result = false;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.replace(table, null, cv);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			result = true;
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		return result;
	}

	/**
	 * Updates rows where whereKey equals whereValues, bound as a single ? argument. If the update
	 * throws, setTransactionSuccessful is never reached, so ending the transaction in finally
	 * rolls the change back before the database is closed.
	 */
	public boolean update(String table, String[] keys, String[] values, String whereKey, String whereValues) {
		ContentValues cv = new ContentValues();

		for (int i = 0; i < keys.length; i++) {

			cv.put(keys[i], "" + values[i]);

		}
		boolean result = false;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.update(table, cv, whereKey + "=?", new String[] { whereValues });
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			AppLogger.e("", e);
			result = false;
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
		return result;
	}

	/**
	 * Takes a full WHERE clause with its own ? placeholders, filled from whereValues in order; an
	 * exception yields false without being logged.
	 */
	public boolean update(String table, String[] keys, String[] values, String whereClause, String[] whereValues) {
		ContentValues cv = new ContentValues();

		for (int i = 0; i < keys.length; i++) {

			cv.put(keys[i], "" + values[i]);

		}
		boolean result = false;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.update(table, cv, whereClause, whereValues);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * A null or empty id deletes every row of the table; otherwise it deletes the rows whose id
	 * column equals values, bound as a parameter. The statement is logged only after it succeeds.
	 */
	public boolean delete(String table, String id, String values) {
		String sql;
		boolean result = false;
		if (id != null && !id.equals("")) {
			sql = "DELETE FROM " + table + " WHERE " + id + "=?";
		} else {
			sql = "DELETE FROM " + table;
		}
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			if (id != null && !id.equals("")) {
				db.execSQL(sql, new String[] { values });
			} else {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
			Log.v(TAG, sql);
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
		return result;
	}

	/**
	 * Table and column names go into the SQL text while the value is bound; a null valuesID
	 * returns every row. The database stays open because the returned Cursor reads from it.
	 */
	public Cursor query(String table, String keyID, String valuesID) { // query
		Cursor cursor = null;

		SQLiteDatabase db = openHelper.getReadableDatabase();
		if (valuesID != null && valuesID != null) {
			cursor = db.rawQuery("select * from " + table + " WHERE " + keyID + "= ?", new String[] { valuesID });
		} else {
			cursor = db.rawQuery("select * from " + table, null);
		}

		return cursor;
	}

	/**
	 * Same as query, except that the unfiltered case is ordered by ID descending.
	 */
	public Cursor orderQuery(String table, String keyID, String valuesID) { // query
		Cursor cursor = null;

		SQLiteDatabase db = openHelper.getReadableDatabase();
		if (valuesID != null && valuesID != null) {
			cursor = db.rawQuery("select * from " + table + " WHERE " + keyID + "= ?", new String[] { valuesID });
		} else {
			cursor = db.rawQuery("select * from " + table + " order by ID desc", null);
		}

		return cursor;
	}

	/**
	 * orderby and order apply only when valuesID is given; example: "stime" and "asc" give "...
	 * WHERE key= ? order by stime asc". With a null valuesID both are ignored and rows come by ID
	 * descending.
	 */
	public Cursor orderQuery(String table, String keyID, String valuesID, String orderby, String order) { // query
		Cursor cursor = null;

		SQLiteDatabase db = openHelper.getReadableDatabase();
		if (valuesID != null && valuesID != null) {
			cursor = db.rawQuery(
					"select * from " + table + " WHERE " + keyID + "= ?" + " order by " + orderby + " " + order,
					new String[] { valuesID });
		} else {
			cursor = db.rawQuery("select * from " + table + " order by ID desc", null);
		}

		return cursor;
	}

	/**
	 * Returns every interval row sorted ascending by the stationid1 column as stored.
	 */
	public Cursor orderQueryInterval() { // query
		Cursor cursor = null;

		SQLiteDatabase db = openHelper.getReadableDatabase();
		cursor = db.rawQuery("select * from dataForLineInterval order by stationid1 asc", null);

		return cursor;
	}

	/**
	 * First finds the ids of lines whose add2 equals the fixed line name, then reads each line's
	 * rows from dataForLineInterval sorted by stationName1 and copies every column into an
	 * IntervalInfo. Rows are grouped by line in the order the first query returns the ids; with no
	 * matching line the list is empty.
	 */
	public ArrayList<IntervalInfo> orderQueryIntervalGuobo() { // query
		Cursor cursor = null;

		SQLiteDatabase db = openHelper.getReadableDatabase();

		cursor = db.rawQuery("select id from dataForLines where add2 =?", new String[] { "国博线" });
		ArrayList<IntervalInfo> arrayList = new ArrayList<IntervalInfo>();
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("id"));
			Cursor cursor1 = db.rawQuery("select * from dataForLineInterval where lineid = ? order by stationName1 asc",
					new String[] { id });
			while (cursor1.moveToNext()) {
				IntervalInfo info = new IntervalInfo();
				info.setAdd1(cursor1.getString(cursor1.getColumnIndex("add1")));
				info.setAdd2(cursor1.getString(cursor1.getColumnIndex("add2")));
				info.setAdd3(cursor1.getString(cursor1.getColumnIndex("add3")));
				info.setEtime(cursor1.getString(cursor1.getColumnIndex("etime")));
				info.setId(cursor1.getString(cursor1.getColumnIndex("id")));
				info.setIntervaltime(cursor1.getString(cursor1.getColumnIndex("intervaltime")));
				info.setIsweekend(cursor1.getString(cursor1.getColumnIndex("isweekend")));
				info.setLineNum(cursor1.getString(cursor1.getColumnIndex("lineNum")));
				info.setLineid(cursor1.getString(cursor1.getColumnIndex("lineid")));
				info.setStationName1(cursor1.getString(cursor1.getColumnIndex("stationName1")));
				info.setStationName2(cursor1.getString(cursor1.getColumnIndex("stationName2")));
				info.setStationNameSpell1(cursor1.getString(cursor1.getColumnIndex("stationNameSpell1")));
				info.setStationNameSpell2(cursor1.getString(cursor1.getColumnIndex("stationNameSpell2")));
				info.setStationid1(cursor1.getString(cursor1.getColumnIndex("stationid1")));
				info.setStationid2(cursor1.getString(cursor1.getColumnIndex("stationid2")));
				info.setStime(cursor1.getString(cursor1.getColumnIndex("stime")));

				arrayList.add(info);

			}
			// Each inner cursor is closed before the next line id is read.
			cursor1.close();
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * Runs arbitrary SQL without arguments; the caller owns the returned Cursor.
	 */
	public Cursor query(String sql) { // query
		Cursor cursor = null;

		SQLiteDatabase db = openHelper.getReadableDatabase();

		cursor = db.rawQuery(sql, null);

		return cursor;
	}

	/**
	 * Deletes all rows, then revertSeq resets the table's sqlite_sequence entry so AUTOINCREMENT
	 * ids start again from 1.
	 */
	public void TruncateTable(String tabName) { // clear
		SQLiteDatabase db = openHelper.getReadableDatabase();

		String sql = "DELETE FROM " + tabName;
		db.execSQL(sql);
		db.close();
		revertSeq(tabName);

	}

	public void revertSeq(String tabName) {
		// Only tables declared with AUTOINCREMENT have a row in sqlite_sequence; for any other
		// table this update changes nothing.
		String sql = "update sqlite_sequence set seq=0 where name=?";

		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL(sql, new String[] { tabName });
		db.close();

	}
}
