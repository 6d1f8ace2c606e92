/*
 * Parses a JSON array of objects into FriendsInfo entries, taking only each element's id and
 * status. dataResolver must run before getLists, which is null until then, and getObject always
 * returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.FriendsInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_MatchFriendsListInfo implements
		JsonDataInterface<FriendsInfo> {

	private String json;
	private List<FriendsInfo> list;


	public JsonParse_MatchFriendsListInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<FriendsInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Null elements are skipped. For the others both keys are required, and a missing
				// one logs the error and stops parsing, keeping the earlier entries.
				if (!jsonArray.isNull(i)) {
					JSONObject userLineJsonObject = jsonArray.getJSONObject(i);
					FriendsInfo info = new FriendsInfo();
					// The id key fills the account and status fills the code.
					info.setAccount(userLineJsonObject.getString("id"));
					info.setCode(userLineJsonObject.getString("status"));
					list.add(info);
				}
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<FriendsInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
