/*
 * Parses a JSON array of lost-and-found items into LostArticleInfo records, copying thirteen keys
 * as strings, for the list that getLists returns; getObject always returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.LostArticleInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 失物招领列表JSON数据
 */
public class JsonParse_LostArticleInfo implements JsonDataInterface<LostArticleInfo> {
    private String json;
    private List<LostArticleInfo> list;
    public JsonParse_LostArticleInfo(String json){
        this.json = json;
    }
    public void  dataResolver(){
        // A new list is created on each call, replacing any earlier result.
        list = new ArrayList<LostArticleInfo>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Null array slots are skipped rather than failing, so [null, {...}] yields one
                // record.
                if(!jsonArray.isNull(i)){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    LostArticleInfo info = new LostArticleInfo();
                    // All thirteen keys are required in each non-null element; a missing one
                    // throws JSONException.
                    info.setAdd1(jsonObject.getString("add1"));
                    info.setAdd2(jsonObject.getString("add2"));
                    info.setAdd3(jsonObject.getString("add3"));
                    info.setDes(jsonObject.getString("des"));
                    info.setId(jsonObject.getString("id"));
                    info.setIspublish(jsonObject.getString("ispublish"));
                    info.setIsreturn(jsonObject.getString("isreturn"));
                    info.setLine(jsonObject.getString("line"));
                    info.setName(jsonObject.getString("name"));
                    info.setPicture(jsonObject.getString("picture"));
                    info.setStation(jsonObject.getString("station"));
                    info.setTime(jsonObject.getString("time"));
                    info.setType(jsonObject.getString("type"));

                    list.add(info);
                }

            }
        } catch (JSONException e) {
            // The exception is logged and the loop ends, leaving the records parsed before the
            // failing element in the list.
            AppLogger.e("",e);
        }
    }
    @Override
    public List<LostArticleInfo> getLists(){
        return list;
    }
    @Override
    public Object getObject(){
        return null;
    }
}
