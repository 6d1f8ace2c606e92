/*
 * Parses a JSON array string into RecruitInfo entries, copying twelve required string fields from
 * each element. dataResolver creates a new list on every call, replacing the previous one, and
 * getLists returns null before the first call.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.RecruitInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_RecruitInfo implements JsonDataInterface<RecruitInfo> {

	private String json;
	private List<RecruitInfo> list;


	public JsonParse_RecruitInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<RecruitInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element must be a JSON object. A null element or any missing key throws,
				// the error is logged and parsing stops, so the list holds only the entries before
				// the bad one.
				JSONObject userLineJsonObject = jsonArray.getJSONObject(i);
				RecruitInfo recruitInfo = new RecruitInfo();
				recruitInfo.setAge(userLineJsonObject.getString("age"));
				recruitInfo.setArea(userLineJsonObject.getString("area"));
				recruitInfo.setCategory(userLineJsonObject
						.getString("category"));
				recruitInfo.setDes(userLineJsonObject.getString("des"));
				recruitInfo
						.setEducation(userLineJsonObject.getString("education"));
				recruitInfo.setExperience(userLineJsonObject
						.getString("experience"));
				recruitInfo.setName(userLineJsonObject.getString("name"));
				recruitInfo.setNum(userLineJsonObject.getString("num"));
				recruitInfo.setPicture(userLineJsonObject.getString("picture"));
				recruitInfo.setSex(userLineJsonObject.getString("sex"));

				recruitInfo.setTime(userLineJsonObject.getString("time"));
				recruitInfo.setType(userLineJsonObject.getString("type"));
				list.add(recruitInfo);
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<RecruitInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
