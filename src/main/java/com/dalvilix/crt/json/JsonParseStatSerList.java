/*
 * Turns a JSON array of facility objects into StatSerListInfo records, each with logo, name and
 * des copied as strings; dataResolver builds the list that getLists returns, and getObject always
 * returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.StatSerListInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网点下公共配套设施列表JSON数据
 */
public class JsonParseStatSerList implements JsonDataInterface<StatSerListInfo> {
    private List<StatSerListInfo> list;
    private String json;
    public JsonParseStatSerList(String json){
        this.json = json;
    }

    @Override
    public void dataResolver() {
        // A fresh list is made on each call, so a repeated call drops earlier results.
        list = new ArrayList<StatSerListInfo>();

        // All three keys are required: if an element lacks one, parsing stops, the exception is
        // logged and the list keeps only the earlier elements.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0 ; i < jsonArray.length() ; i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                StatSerListInfo statSerListInfo = new StatSerListInfo();
                statSerListInfo.setLogo(jsonObject.getString("logo"));
                statSerListInfo.setName(jsonObject.getString("name"));
                statSerListInfo.setDes(jsonObject.getString("des"));
                list.add(statSerListInfo);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }

    @Override
    public List<StatSerListInfo> getLists() {
        return list;
    }

    @Override
    public Object getObject() {
        return null;
    }
}
