/*
 * Parses a JSON array string into MoreInfo entries holding id, picture, content, type and title,
 * all required strings. dataResolver fills the list that getLists returns; before that call
 * getLists returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.MoreInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_MoreInfo implements JsonDataInterface<MoreInfo> {
	private String json;
	private List<MoreInfo> list;


	public JsonParse_MoreInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<MoreInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				// A missing key or a non-object element throws, which is logged and stops the loop
				// with earlier entries kept.
				JSONObject messageJsonObject = jsonArray.getJSONObject(i);
				MoreInfo info = new MoreInfo();
				info.setId(messageJsonObject.getString("id"));
				info.setPicture(messageJsonObject.getString("picture"));
				info.setContent(messageJsonObject.getString("content"));
				info.setType(messageJsonObject.getString("type"));
				info.setTitle(messageJsonObject.getString("title"));
				list.add(info);
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<MoreInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
