/*
 * Parses a JSON array of menu objects into GmenuInfo records held in the list returned by
 * getLists; getObject always returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.GmenuInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 街右小管家列表JSON数据
 */
public class JsonParse_GmenuInfo implements JsonDataInterface<GmenuInfo>{
    private String json;
    private List<GmenuInfo> list;
    public JsonParse_GmenuInfo(String json){
        this.json = json;
    }
    public void  dataResolver(){
        list = new ArrayList<GmenuInfo>();

        // All six keys are required; the first element missing one throws JSONException, which is
        // logged, and getLists then holds only the earlier records.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GmenuInfo info = new GmenuInfo();
                info.setGuserid(jsonObject.getString("guserid"));
                info.setId(jsonObject.getString("id"));
                info.setName(jsonObject.getString("name"));
                // num and rank are read with getInt, so a value that cannot be read as an int ends
                // parsing just as a missing key does.
                info.setNum(jsonObject.getInt("num"));
                info.setRank(jsonObject.getInt("rank"));
                info.setUrl(jsonObject.getString("url"));
                list.add(info);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }
    @Override
    public List<GmenuInfo> getLists(){
        return list;
    }
    @Override
    public Object getObject(){
        return null;
    }
}
