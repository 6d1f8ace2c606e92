/*
 * Parses a JSON array string into MessageInfo entries. code, headimg and time are required for
 * each element; account, msg, remark, nickname, picture and content are optional. dataResolver
 * must run before getLists, which otherwise returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.MessageInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_MessageInfo implements JsonDataInterface<MessageInfo> {
	private String json;
	private List<MessageInfo> list;


	public JsonParse_MessageInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<MessageInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject messageJsonObject = jsonArray.getJSONObject(i);
				MessageInfo info = new MessageInfo();
				info.setCode(messageJsonObject.getString("code"));
				// Optional keys that are absent or JSON null are skipped, leaving the setter
				// uncalled so the entry keeps its default value.
				if (!messageJsonObject.isNull("account")) {
					info.setAccount(messageJsonObject.getString("account"));
				}
				info.setHeadimg(messageJsonObject.getString("headimg"));
				if (!messageJsonObject.isNull("msg")) {
					info.setMsg(messageJsonObject.getString("msg"));
				}
				if (!messageJsonObject.isNull("remark")) {
					info.setRemark(messageJsonObject.getString("remark"));
				}
				if (!messageJsonObject.isNull("nickname")) {
					info.setNickname(messageJsonObject.getString("nickname"));
				}
				if (!messageJsonObject.isNull("picture")) {
					info.setPicture(messageJsonObject.getString("picture"));
				}
				if (!messageJsonObject.isNull("content")) {
					info.setContent(messageJsonObject.getString("content"));
				}
				// A missing required key here or above throws, the error is logged and the loop
				// ends, so only messages before the failing one are returned.
				info.setTime(messageJsonObject.getString("time"));
				list.add(info);
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<MessageInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
