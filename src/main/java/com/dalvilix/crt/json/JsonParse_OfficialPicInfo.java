/*
 * Turns a JSON array text into OfficialPicInfo objects. dataResolver must run before getLists,
 * which returns null until then; getObject always returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.OfficialPicInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方广告图片列表JSON数据
 */
public class JsonParse_OfficialPicInfo implements JsonDataInterface<OfficialPicInfo> {
	private String json;
	private List<OfficialPicInfo> list;

	public JsonParse_OfficialPicInfo(String json) {
		this.json = json;
	}

	/**
	 * json 为广告数组，每项有 id、picture、time、title、type；title 存为 content，
	 * 与 StationDetailActivity 读广告时一样。出错时保留已读出的项
	 */
	@Override
	public void dataResolver() {
		// A new list replaces the old one on each call, so repeated parsing never mixes old and
		// new items.
		list = new ArrayList<OfficialPicInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				OfficialPicInfo info = new OfficialPicInfo();
				info.setId(jsonObject.getString("id"));
				info.setPicture(jsonObject.getString("picture"));
				info.setTime(jsonObject.getString("time"));
				// The JSON key is "title", but its value goes into content because OfficialPicInfo
				// has no title field.
				info.setContent(jsonObject.getString("title"));
				info.setType(jsonObject.getString("type"));
				list.add(info);
			}
		} catch (JSONException e) {
			// A missing key or a wrong type stops the loop at that item, and the items before it
			// stay in the list; a bad fourth item, for example, leaves three.
			AppLogger.e("", e);
		}
	}

	@Override
	public List<OfficialPicInfo> getLists() {
		return list;
	}

	@Override
	public Object getObject() {
		return null;
	}
}
