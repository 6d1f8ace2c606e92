/*
 * Parses a JSON array string into MedalInfo entries, one per element, with every field copied as a
 * string. dataResolver builds a fresh list on each call and getLists returns it, or null if
 * dataResolver has not run.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.MedalInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_MedalInfo implements JsonDataInterface<MedalInfo> {
	private String json;
	private List<MedalInfo> list;


	public JsonParse_MedalInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<MedalInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Every element must be an object with all eight keys. A null element or a missing
				// key throws, the error is logged and parsing stops, leaving only the medals
				// already added.
				JSONObject messageJsonObject = jsonArray.getJSONObject(i);
				MedalInfo medalInfo = new MedalInfo();
				medalInfo.setId(messageJsonObject.getString("id"));
				medalInfo.setIntro(messageJsonObject.getString("intro"));
				medalInfo.setIsGet(messageJsonObject.getString("isGet"));
				medalInfo.setName(messageJsonObject.getString("name"));
				medalInfo.setCondition(messageJsonObject.getString("condition"));
				medalInfo.setCurrentNum(messageJsonObject.getString("currentNum"));
				medalInfo.setPicture0(messageJsonObject.getString("picture0"));
				medalInfo.setPicture1(messageJsonObject.getString("picture1"));
				list.add(medalInfo);
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<MedalInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
