/*
 * Builds a table from a JSON array file and copies each array element into it as a row, reporting
 * progress through a callback after every row.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;

import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqliteUtil {
	
	/**
	 * Creates a table named after the file from the JSON array in text/fileName
	 * and fills it with the array's rows.
	 */
	public static boolean insertTable(Context context , String fileName , OnSqlProgressClickLinstener onSqlProgressClickLinstener){
		
		DBHelper mDbHelper = new DBHelper(context);
		
		String filePath = "text/"+fileName;
		
		try {
			String JsonString = Util_File.readFile2String(filePath);
			
			ArrayList<String> arrs_columns = new ArrayList<String>();
			
			// replace removes every .txt in the name; for example, line.txt gives the table line.
			String tableName = fileName.replace(".txt", "");
			String sql = "CREATE TABLE "+tableName+"(id TEXT PRIMARY KEY" + " ,";
			
			JSONArray jsonArray = new JSONArray(JsonString);
			
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			// Columns come from the first element's keys only. For {"id":..,"name":..}, the SQL
			// becomes CREATE TABLE line(id TEXT PRIMARY KEY ,name TEXT ); once the trailing comma
			// is cut.
			Iterator iterator = jsonObject.keys();
			while(iterator.hasNext()){
				String key = iterator.next().toString();
				if(!key.equals("id")){
					sql += key+" TEXT ,";
				}
				// id is still listed as a column, so its value is written with each row.
				arrs_columns.add(key);
			}
			sql = sql.substring(0, sql.length()-1);
			sql +=");";
			mDbHelper.CreateTable(sql);
			
			ArrayList<String> arrs_temps = new ArrayList<String>();
			for(int i=0;i<jsonArray.length();i++){
				arrs_temps.clear();
				jsonObject = jsonArray.getJSONObject(i);
				for(String key:arrs_columns){
					// getString throws if a later element lacks one of the keys, and that ends the
					// import at that row.
					arrs_temps.add(jsonObject.getString(key));
				}
				
				String colums[] = new String[arrs_columns.size()];
				colums = arrs_columns.toArray(colums);
				String values[] = new String[arrs_temps.size()];
				values = arrs_temps.toArray(values);
				
				mDbHelper.replace(tableName, colums, values);
				// location is zero-based, so the last call passes total minus one.
				onSqlProgressClickLinstener.onClick(i, jsonArray.length());
			}
		
		} catch (JSONException e) {
			// JSON errors are logged, including an empty array failing at getJSONObject(0); the
			// method returns true whether or not any rows were written.
			AppLogger.e("" , e);
		}
		
		
		return true;
	}
	
	public interface OnSqlProgressClickLinstener {
		void onClick(int location, int total);
	}
}
