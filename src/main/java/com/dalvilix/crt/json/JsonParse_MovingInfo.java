/*
 * Parses a JSON array string into MovingInfo entries whose layout depends on an integer type. For
 * types 6, 8 and 9 the content value is itself a JSON object in string form. It is parsed again so
 * its fields replace or extend the entry, while any other type keeps the raw content and reads id.
 * A null json gives an empty list without parsing, and a JSON error in any element, outer or
 * nested, is logged and ends the loop.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.MovingInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_MovingInfo implements JsonDataInterface<MovingInfo> {

	private String json;
	private List<MovingInfo> list;


	public JsonParse_MovingInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<MovingInfo>();
		if (null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject messageJsonObject = jsonArray.getJSONObject(i);
					MovingInfo info = new MovingInfo();
					int type = messageJsonObject.getInt("type");
					switch (type) {
					case 6:
						info.setType(type);
						info.setTime(messageJsonObject.getString("time"));
						// The raw string is stored, parsed as an object, then overwritten with
						// that object's own content value.
						info.setContent(messageJsonObject.getString("content"));
						JSONObject serviceLineObject = new JSONObject(
								info.getContent());
						info.setContent(serviceLineObject.getString("content"));
						info.setPicture(serviceLineObject.getString("picture"));
						break;
					case 8:
						info.setType(type);
						info.setTime(messageJsonObject.getString("time"));
						info.setContent(messageJsonObject.getString("content"));
						JSONObject contentObject = new JSONObject(
								info.getContent());
						info.setContent(contentObject.getString("content"));
						// Here picture and dealresult are optional, while isDeal and the inner
						// type are required. The inner type goes to suggestType since the entry's
						// own type is already 8.
						if (!contentObject.isNull("picture")) {
							info.setPicture(contentObject.getString("picture"));
						}
						if (!contentObject.isNull("dealresult")) {
							info.setDealresult(contentObject.getString("dealresult"));
						}
						info.setIsDeal(contentObject.getString("isDeal"));
						info.setSuggestType(contentObject.getString("type"));
						break;
					case 9:
						info.setType(type);
						info.setTime(messageJsonObject.getString("time"));
						info.setContent(messageJsonObject.getString("content"));
						JSONObject serviceObject = new JSONObject(
								info.getContent());
						info.setContent(serviceObject.getString("content"));
						break;
					// Only this branch reads id, for every type other than 6, 8 and 9.
					default:
						info.setType(type);
						info.setTime(messageJsonObject.getString("time"));
						info.setContent(messageJsonObject.getString("content"));
						info.setId(messageJsonObject.getString("id"));
						break;
					}
					list.add(info);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}
	}


	@Override
	public List<MovingInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
