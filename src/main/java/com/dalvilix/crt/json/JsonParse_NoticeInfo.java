/*
 * Turns a JSON array text into NoticeInfo objects. Call dataResolver once and then getLists;
 * before that, getLists returns null. getObject always returns null because the result is only a
 * list.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.NoticeInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营通知列表JSON数据
 */
public class JsonParse_NoticeInfo implements JsonDataInterface<NoticeInfo> {
	private String json;
	private List<NoticeInfo> list;

	public JsonParse_NoticeInfo(String json) {
		this.json = json;
	}

	/**
	 * json 为通知数组，每项有 id、title、content、time、type（整数）；出错时保留已读出的项
	 */
	@Override
	public void dataResolver() {
		// A fresh list is created on each call, so calling again replaces the earlier result
		// instead of appending to it.
		list = new ArrayList<NoticeInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				NoticeInfo info = new NoticeInfo();
				info.setId(jsonObject.getString("id"));
				info.setTitle(jsonObject.getString("title"));
				info.setContent(jsonObject.getString("content"));
				info.setTime(jsonObject.getString("time"));
				info.setType(jsonObject.getInt("type"));
				list.add(info);
			}
		} catch (JSONException e) {
			// The loop stops at the first failing item. For example, if the third of five items
			// lacks "title", the list keeps the first two. Text that is not an array leaves the
			// list empty.
			AppLogger.e("", e);
		}
	}

	@Override
	public List<NoticeInfo> getLists() {
		return list;
	}

	@Override
	public Object getObject() {
		return null;
	}
}
