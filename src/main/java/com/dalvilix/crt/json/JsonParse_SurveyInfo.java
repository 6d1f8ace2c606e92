/*
 * Parses a JSON array string into SurveyInfo entries, copying ten required string fields per
 * element. getLists returns the list built by the last dataResolver call, or null if it has not
 * been called, and getObject always returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.SurveyInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_SurveyInfo implements JsonDataInterface<SurveyInfo> {

	private String json;
	private List<SurveyInfo> list;


	public JsonParse_SurveyInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<SurveyInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				// A null element or a missing key throws, the error is logged and the loop stops,
				// leaving the surveys parsed so far in the list.
				JSONObject messageJsonObject = jsonArray.getJSONObject(i);
				SurveyInfo surveyInfo = new SurveyInfo();
				surveyInfo.setId(messageJsonObject.getString("id"));
				surveyInfo.setNum(messageJsonObject.getString("num"));
				surveyInfo.setTime(messageJsonObject.getString("time"));
				surveyInfo.setStatus(messageJsonObject.getString("status"));
				surveyInfo.setIntro(messageJsonObject.getString("intro"));
				surveyInfo.setPicture(messageJsonObject.getString("picture"));
				surveyInfo.setSource(messageJsonObject.getString("source"));
				surveyInfo.setIsLogin(messageJsonObject.getString("isLogin"));
				surveyInfo.setType(messageJsonObject.getString("type"));
				surveyInfo.setTitle(messageJsonObject.getString("title"));
				list.add(surveyInfo);
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<SurveyInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
