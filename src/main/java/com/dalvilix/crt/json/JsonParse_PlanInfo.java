/*
 * Parses a JSON array string into PlanInfo entries. Only title is required; every other field is
 * set when present and not null, so absent keys leave the entry's defaults. getLists returns null
 * until dataResolver has run.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.PlanInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_PlanInfo implements JsonDataInterface<PlanInfo> {

	private String json;
	private List<PlanInfo> list;


	public JsonParse_PlanInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<PlanInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject userLineJsonObject = jsonArray.getJSONObject(i);
				PlanInfo planInfo = new PlanInfo();
				if (!userLineJsonObject.isNull("id")) {
					planInfo.setId(userLineJsonObject.getString("id"));
				}
				if (!userLineJsonObject.isNull("picture")) {
					planInfo.setPicture(userLineJsonObject.getString("picture"));
				}
				// The plan time comes from pTime when present, otherwise from planTime. For
				// example, {"pTime":"a","planTime":"b"} yields "a" and {"planTime":"b"} yields
				// "b"; with neither it stays unset.
				if (!userLineJsonObject.isNull("pTime")) {
					planInfo.setPlanTime(userLineJsonObject.getString("pTime"));
				} else if (!userLineJsonObject.isNull("planTime")) {
					planInfo.setPlanTime(userLineJsonObject
							.getString("planTime"));
				}
				if (!userLineJsonObject.isNull("add1")) {
					planInfo.setAdd1(userLineJsonObject.getString("add1"));
				}
				if (!userLineJsonObject.isNull("content")) {
					planInfo.setContent(userLineJsonObject.getString("content"));
				}
				if (!userLineJsonObject.isNull("isrecommend")) {
					planInfo.setIsrecommend(userLineJsonObject
							.getString("isrecommend"));
				}
				// A missing title throws, is logged and stops the loop, so earlier plans remain in
				// the list.
				planInfo.setTitle(userLineJsonObject.getString("title"));
				list.add(planInfo);
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<PlanInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
