/*
 * Parses a JSON array string of stations into StationInfo entries and adds each station's line
 * numbers by looking up its name in the local SQLite table dataForStations. One DBHelper is
 * created per dataResolver call, each cursor is closed before the next station, and the helper is
 * closed after the loop. Any exception, JSON or otherwise, is logged and ends parsing with earlier
 * stations kept. getLists is null until dataResolver runs.
 */
package com.dalvilix.crt.json;

import android.database.Cursor;

import com.dalvilix.crt.info.NearInfo;
import com.dalvilix.crt.info.StationInfo;
import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.sqlite.DBHelper;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_StationInfo implements JsonDataInterface<StationInfo> {

	private String json;
	private List<StationInfo> list;


	public JsonParse_StationInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		DBHelper helper = new DBHelper(CqmetroApplication.context);
		Cursor cursor = null;
		list = new ArrayList<StationInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject userLineJsonObject = jsonArray.getJSONObject(i);
				StationInfo info = new StationInfo();
				info.setIsJunction(userLineJsonObject.getString("isJunction"));
				info.setJunctionNum(userLineJsonObject.getString("junctionNum"));
				// nearDes is optional and holds a JSON array in string form, parsed a second time
				// into NearInfo items that keep only des.
				if (!userLineJsonObject.isNull("nearDes")) {
					JSONArray jsonArray2 = new JSONArray(
							userLineJsonObject.getString("nearDes"));
					NearInfo nearInfo = null;
					ArrayList<NearInfo> nearLists = new ArrayList<NearInfo>();
					for (int j = 0; j < jsonArray2.length(); j++) {
						JSONObject userLineJsonObject2 = jsonArray2
								.getJSONObject(j);
						nearInfo = new NearInfo();
						nearInfo.setDes(userLineJsonObject2.getString("des"));
						nearLists.add(nearInfo);
					}
					info.setNearDes(nearLists);
				}
				info.setStationName(userLineJsonObject.getString("stationName"));
				info.setStationNameSpell(userLineJsonObject
						.getString("stationNameSpell"));
				info.setStationid(userLineJsonObject.getString("stationid"));
				info.setTime(userLineJsonObject.getString("time"));
				/* 读数据库，将站点所属线路id赋给info */
				cursor = helper.query("dataForStations", "name",
						info.getStationName());
				// If several rows match the name, each overwrites lineNums, so the last row wins;
				// with no match lineNums stays unset.
				while (cursor.moveToNext()) {
					info.setLineNums(cursor.getString(cursor
							.getColumnIndex("lineNums")));
				}
				cursor.close();
				list.add(info);
			}
			helper.openHelper.close();
		} catch (JSONException e) {
			AppLogger.e("", e);
		} catch (Exception e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<StationInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
