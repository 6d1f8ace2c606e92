/*
 * Parses a JSON array string into PublicMessageInfo entries stamped with the constructor's
 * account. Optional top-level fields are copied, constants fill code, title, nickname, headimg and
 * msgType, and the content string is then parsed again by type: 3 adds single details, 4 adds a
 * sub-list of articles. A top-level error ends parsing with earlier messages kept, and getLists is
 * null until dataResolver runs.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.PublicMessageInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_PublicMessageInfo implements
		JsonDataInterface<PublicMessageInfo> {

	private List<PublicMessageInfo> list;
	/**
	 * Scratch list for one type-4 message's sub-entries. It is replaced for each such message
	 * before being attached, so messages do not share it.
	 */
	private List<PublicMessageInfo> list2;
	private String json;
	private String account;


	public JsonParse_PublicMessageInfo(String account, String json) {
		this.json = json;
		this.account = account;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<PublicMessageInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject messageJsonObject = jsonArray.getJSONObject(i);
				PublicMessageInfo info = new PublicMessageInfo();
				if (!messageJsonObject.isNull("id")) {
					info.setId(messageJsonObject.getString("id"));
				}
				if (!messageJsonObject.isNull("guserid")) {
					info.setPublicaccount(messageJsonObject.getString("guserid"));
				}
				if (!messageJsonObject.isNull("content")) {
					info.setContent(messageJsonObject.getString("content"));
				}
				if (!messageJsonObject.isNull("stime")) {
					info.setTime(messageJsonObject.getString("stime"));
				}
				if (!messageJsonObject.isNull("type")) {
					info.setType(messageJsonObject.getInt("type"));
				}
				info.setCode("501");
				info.setTitle("501");
				info.setAccount(account);
				info.setNickname("");
				info.setHeadimg("");
				info.setMsgType(2);
				// A malformed content body is logged and the message is still kept
				try {
					switch (info.getType()) {
					case 3:
						JSONObject serviceLineObject = new JSONObject(
								info.getContent());
						if (!serviceLineObject.isNull("name")) {
							info.setName(serviceLineObject.getString("name"));
						}
						if (!serviceLineObject.isNull("furl")) {
							info.setFurl(serviceLineObject.getString("furl"));
						}
						if (!serviceLineObject.isNull("intro")) {
							info.setIntro(serviceLineObject.getString("intro"));
						}
						if (!serviceLineObject.isNull("time")) {
							// The nested time goes to stime, separate from the top-level stime
							// already stored by setTime.
							info.setStime(serviceLineObject.getString("time"));
						}
						if (!serviceLineObject.isNull("add1")) {
							info.setAdd1(serviceLineObject.getString("add1"));
						}
						break;

					case 4:
						JSONObject dataLineObject = new JSONObject(
								info.getContent());
						// detail is itself a JSON array in string form, so it is read as a string
						// and parsed a second time.
						String detail = dataLineObject.getString("detail");
						JSONArray jsonArray2 = new JSONArray(detail);
						list2 = new ArrayList<PublicMessageInfo>();
						for (int j = 0; j < jsonArray2.length(); j++) {
							JSONObject detailJsonObject = (JSONObject) jsonArray2.opt(j);
							PublicMessageInfo info2 = new PublicMessageInfo();
							// title, picture and xtime are required for each article, with picture
							// stored as furl. A missing one aborts this message's detail parsing,
							// but the message is still kept, without the sub-list attached.
							info2.setTitle(detailJsonObject.getString("title"));
							info2.setFurl(detailJsonObject.getString("picture"));
							if (!detailJsonObject.isNull("intro")) {
								info2.setIntro(detailJsonObject.getString("intro"));
							}
							info2.setStime(detailJsonObject.getString("xtime"));
							list2.add(info2);
						}
						info.setList(list2);
						break;

					}
				} catch (JSONException e) {
					AppLogger.e("", e);
				}
				list.add(info);
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<PublicMessageInfo> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
