/*
 * Turns a JSON array string into a list of MakingList entries, copying each element's fields as
 * strings. The constructor only stores the text; dataResolver does all the parsing and must run
 * before getLists, which returns null until then. Most keys are required. A missing one throws
 * JSONException, which is logged and ends parsing, so getLists then holds only the entries added
 * before the failing element.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.MakingList;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_MakingListInfo implements JsonDataInterface<MakingList> {

	private String json;
	private List<MakingList> list;


	public JsonParse_MakingListInfo(String json) {
		this.json = json;
	}


	@Override
	public void dataResolver() {
		list = new ArrayList<MakingList>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Null slots in the array are skipped rather than parsed, so the result can be
				// shorter than the array.
				if (!jsonArray.isNull(i)) {
					JSONObject dataLineJsonObject = jsonArray.getJSONObject(i);
					MakingList makingList = new MakingList();
					makingList.setAddr(dataLineJsonObject.getString("addr"));
					makingList.setCommentnum(dataLineJsonObject
							.getString("commentnum"));
					makingList
							.setContent(dataLineJsonObject.getString("content"));
					makingList.setId(dataLineJsonObject.getString("id"));
					makingList.setIsshow(dataLineJsonObject.getString("isshow"));
					makingList.setLat(dataLineJsonObject.getString("lat"));
					makingList.setLng(dataLineJsonObject.getString("lng"));
					// auditstatus is optional. When it is absent or JSON null the setter is not
					// called, and the entry keeps its default.
					if(!dataLineJsonObject.isNull("auditstatus")){
						makingList.setAuditstatus(dataLineJsonObject.getString("auditstatus"));
					}
					makingList
							.setPicture(dataLineJsonObject.getString("picture"));
					makingList.setPictures(dataLineJsonObject
							.getString("pictures"));
					makingList.setPraisenum(dataLineJsonObject
							.getString("praisenum"));
					makingList.setPraiseusers(dataLineJsonObject
							.getString("praiseusers"));
					makingList.setTranspondnum(dataLineJsonObject
							.getString("transpondnum"));
					makingList.setUserHeadimg(dataLineJsonObject
							.getString("userHeadimg"));
					makingList.setUserid(dataLineJsonObject.getString("userid"));
					makingList.setUserNickname(dataLineJsonObject
							.getString("userNickname"));
					// Missing or null times become empty strings instead of staying unset; for
					// example, {"timedetail":null} yields "".
					if (!dataLineJsonObject.isNull("timedetail")) {
						makingList.setTimedetail(dataLineJsonObject
								.getString("timedetail"));
					} else {
						makingList.setTimedetail("");
					}
					if (!dataLineJsonObject.isNull("timelist")) {
						makingList.setTimelist(dataLineJsonObject
								.getString("timelist"));
					} else {
						makingList.setTimelist("");
					}
					makingList.setType(dataLineJsonObject.getString("type"));
					list.add(makingList);
				}
			}
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}


	@Override
	public List<MakingList> getLists() {
		return list;
	}


	@Override
	public Object getObject() {
		return null;
	}

}
