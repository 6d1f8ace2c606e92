/*
 * Parses a JSON array string into QuestionInfo entries. All six keys are required; add1 is read as
 * an int and the rest as strings. dataResolver must run before getLists, which is null otherwise.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.QuestionInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_QuestionInfo implements JsonDataInterface<QuestionInfo> {

	private String json;
	private List<QuestionInfo> list;


	public JsonParse_QuestionInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<QuestionInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject messageJsonObject = jsonArray.getJSONObject(i);
				QuestionInfo info = new QuestionInfo();
				info.setId(messageJsonObject.getString("id"));
				// A value that cannot be read as an int throws here just like a missing key,
				// logging the error and ending the loop with earlier entries kept.
				info.setAdd1(messageJsonObject.getInt("add1"));
				info.setIsSpecial(messageJsonObject.getString("isSpecial"));
				info.setName(messageJsonObject.getString("name"));
				info.setQaList(messageJsonObject.getString("qaList"));
				info.setType(messageJsonObject.getString("type"));
				list.add(info);
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<QuestionInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
