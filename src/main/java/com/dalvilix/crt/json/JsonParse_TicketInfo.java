/*
 * Parses a JSON array string into TicketInfo entries, copying eleven required string fields from
 * each element. dataResolver replaces the list on each call, and getLists returns null before the
 * first one.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.TicketInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_TicketInfo implements JsonDataInterface<TicketInfo> {

	private String json;
	private List<TicketInfo> list;


	public JsonParse_TicketInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<TicketInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				// A null element or a missing key throws, the error is logged and parsing stops,
				// leaving only the tickets before it.
				JSONObject userLineJsonObject = jsonArray.getJSONObject(i);
				TicketInfo info = new TicketInfo();
				info.setAdd1(userLineJsonObject.getString("add1"));
				info.setAdd2(userLineJsonObject.getString("add2"));
				info.setAdd3(userLineJsonObject.getString("add3"));
				info.setId(userLineJsonObject.getString("id"));
				info.setIntro(userLineJsonObject.getString("intro"));
				info.setIspublish(userLineJsonObject.getString("ispublish"));
				info.setName(userLineJsonObject.getString("name"));
				info.setPicture(userLineJsonObject.getString("picture"));
				info.setPrice(userLineJsonObject.getString("price"));
				info.setTime(userLineJsonObject.getString("time"));
				// The lowercase key totalnum fills TotalNum; a key spelled totalNum would not
				// match, since org.json keys are case-sensitive.
				info.setTotalNum(userLineJsonObject.getString("totalnum"));
				list.add(info);
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<TicketInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
