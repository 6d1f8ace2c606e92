/*
 * Parses a JSON array of suggestion objects into SuggestInfo records held in the list that
 * getLists returns; getObject always returns null, and each dataResolver call starts a new list.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.SuggestInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的用户意见JSON数据
 */
public class JsonParseSuggest implements JsonDataInterface<SuggestInfo>{

    private String json;
    private List<SuggestInfo> list;
    public JsonParseSuggest(String json){
        this.json = json;
    }
    public void  dataResolver(){
        list = new ArrayList<SuggestInfo>();

        // Every key is required; the first element missing one ends the loop, the JSONException is
        // logged, and records parsed before it remain in the list.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SuggestInfo suggestInfo = new SuggestInfo();
                suggestInfo.setId(jsonObject.getString("id"));
                suggestInfo.setUserid(jsonObject.getString("userid"));
                suggestInfo.setType(jsonObject.getString("type"));
                suggestInfo.setContent(jsonObject.getString("content"));
                suggestInfo.setName(jsonObject.getString("name"));
                suggestInfo.setDealResult(jsonObject.getString("dealResult"));
                // The picture field is filled from the add1 key, not from a key named picture.
                suggestInfo.setPicture(jsonObject.getString("add1"));

                list.add(suggestInfo);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }
    @Override
    public List<SuggestInfo> getLists(){
        return list;
    }

    @Override
    public Object getObject() {
        return null;
    }
}
