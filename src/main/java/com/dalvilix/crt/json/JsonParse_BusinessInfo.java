/*
 * Parses a JSON array of business-handling records into BusinessInfo objects, copying seventeen
 * keys as strings; dataResolver fills the list returned by getLists, and getObject always returns
 * null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.BusinessInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务办理列表JSON数据
 */
public class JsonParse_BusinessInfo implements JsonDataInterface<BusinessInfo>{
    private String json;
    private List<BusinessInfo> list;
    public JsonParse_BusinessInfo(String json){
        this.json = json;
    }
    public void  dataResolver(){
        // Each call starts a new list, discarding earlier results.
        list = new ArrayList<BusinessInfo>();

        // Every key is required: a missing one throws JSONException, which ends the loop and is
        // logged, so the list keeps only records parsed before the failing element.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BusinessInfo info = new BusinessInfo();
                info.setAdd1(jsonObject.getString("add1"));
                info.setAdd2(jsonObject.getString("add2"));
                info.setAdd3(jsonObject.getString("add3"));
                info.setAddr(jsonObject.getString("addr"));
                info.setId(jsonObject.getString("id"));
                info.setIntro(jsonObject.getString("intro"));
                info.setIspublish(jsonObject.getString("ispublish"));
                info.setPhone(jsonObject.getString("phone"));
                info.setPictures(jsonObject.getString("pictures"));
                info.setPurpose(jsonObject.getString("purpose"));
                info.setReason(jsonObject.getString("reason"));
                // JSON keys are lowercase here (renttime, starlevel) while the setters are camel
                // case; strTime just below is the one camel-case key, so any change must keep each
                // key's exact spelling.
                info.setRentTime(jsonObject.getString("renttime"));
                info.setStarLevel(jsonObject.getString("starlevel"));
                info.setStatus(jsonObject.getString("status"));
                info.setStrTime(jsonObject.getString("strTime"));
                info.setTime(jsonObject.getString("time"));
                info.setTitle(jsonObject.getString("title"));
                list.add(info);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }
    @Override
    public List<BusinessInfo> getLists(){
        return list;
    }
    @Override
    public Object getObject(){
        return null;
    }
}
