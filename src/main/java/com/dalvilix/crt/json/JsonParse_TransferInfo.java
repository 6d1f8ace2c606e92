/*
 * Parses a JSON array of transfer routes into a list of TransferInfo objects, each holding its own
 * list of SwInfo segments read from the nested "scList" field. The constructor only stores the
 * text, so dataResolver must run before getLists, which returns null until then. A JSONException
 * stops parsing and is logged, and the list keeps the routes built before the failure.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.TransferInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 换乘信息的 JSON 解析类
*/
public class JsonParse_TransferInfo implements
		JsonDataInterface<TransferInfo> {
	private String json;
	private List<TransferInfo> list;

	public JsonParse_TransferInfo(String json) {
		this.json = json;
	}

	@Override
	public void dataResolver() {

		// A new list is made on each call, so calling dataResolver again replaces earlier results
		// instead of appending to them.
		list = new ArrayList<TransferInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				TransferInfo info = new TransferInfo();
				// Num is the route's zero-based position in the array, as text; the third route
				// gets "2".
				info.setNum(i+"");
				info.setChangenum(jsonObject.getString("changenum"));
				info.setLastTime(jsonObject.getString("lastTime"));
				info.setNeedTime(jsonObject.getString("needTime"));
				info.setStationIds(jsonObject.getString("stationIds"));
				info.setStationNames(jsonObject.getString("stationNames"));
				info.setStationNum(jsonObject.getString("stationNum"));
				info.setStationTime(jsonObject.getString("stationTime"));
				
				
				ArrayList<TransferInfo.SwInfo> mlist = new ArrayList<TransferInfo.SwInfo>();
				
				// scList is read as a string and parsed a second time, so its value must give JSON
				// array text.
				JSONArray jsonArray2 = new JSONArray(jsonObject.getString("scList"));
				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
					
					// SwInfo is an inner class, so each segment is created through the
					// TransferInfo it belongs to.
					TransferInfo.SwInfo mswInfo = info.new SwInfo();
					mswInfo.setDirection(jsonObject2.getString("direction"));
					mswInfo.setLineNum(jsonObject2.getString("lineNum"));
					mswInfo.setStationid(jsonObject2.getString("stationid"));
					mswInfo.setTime(jsonObject2.getString("time"));
					
					mlist.add(mswInfo);
				}
				info.setScList(mlist);
				list.add(info);
			}

		} catch (JSONException e) {
			// A missing key in a route or segment ends the whole loop: that route and every later
			// one are dropped.
			AppLogger.e("", e);
		}
	}
	
	@Override
	public List<TransferInfo> getLists() {
		return list;
	}

	@Override
	public Object getObject() {
		return null;
	}

}
