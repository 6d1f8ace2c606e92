/*
 * Parses a JSON array of exit objects into StationExitsInfo records; dataResolver fills the list
 * that getLists returns, and getObject always returns null. Each call to dataResolver replaces the
 * list, and getLists returns null until the first call.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.StationExitsInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网点出口信息JSON数据
 */
public class JsonParseStatExits implements JsonDataInterface<StationExitsInfo>{
    private String json;
    private List<StationExitsInfo> list;
    public JsonParseStatExits(String json){
        this.json = json;
    }
    public void  dataResolver(){
        list = new ArrayList<StationExitsInfo>();

        // Any JSONException, such as a missing required key or input that is not an array, stops
        // the loop and is logged, and the list keeps the exits already parsed: for three elements
        // where the second lacks "name", the list holds one.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                StationExitsInfo exitsInfo = new StationExitsInfo();
                exitsInfo.setId(jsonObject.getString("id"));
                exitsInfo.setIsOpen(jsonObject.getInt("isOpen"));
                exitsInfo.setName(jsonObject.getString("name"));
                exitsInfo.setNum(jsonObject.getString("num"));
                // lat, lng, type, busList and des are optional, and a key that is absent or JSON
                // null leaves its setter uncalled.
                if (!jsonObject.isNull("lat"))
                exitsInfo.setLat(jsonObject.getDouble("lat"));
                if (!jsonObject.isNull("lng"))
                exitsInfo.setLng(jsonObject.getDouble("lng"));
                if (!jsonObject.isNull("type"))
                exitsInfo.setType(jsonObject.getString("type"));
                if (!jsonObject.isNull("busList"))
                if (jsonObject.getJSONArray("busList")!=null){
                    // busList is kept as the JSON text of its array rather than as parsed items.
                    exitsInfo.setBusList(jsonObject.getJSONArray("busList").toString());
                }else{
                    exitsInfo.setBusList(null);
                }
                if (!jsonObject.isNull("des"))
                exitsInfo.setDes(jsonObject.getString("des"));
                list.add(exitsInfo);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }
    @Override
    public List<StationExitsInfo> getLists(){
        return list;
    }
    @Override
    public Object getObject(){
        return null;
    }
}
