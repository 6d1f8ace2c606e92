/*
 * Parses a JSON array of home-page picture objects into HomePicInfo records returned by getLists;
 * getObject always returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.HomePicInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页图片数据JSON数据
 */
public class JsonParse_HomePicInfo implements JsonDataInterface<HomePicInfo>{
    private String json;
    private List<HomePicInfo> list;
    public JsonParse_HomePicInfo(String json){
        this.json = json;
    }
    public void  dataResolver(){
        list = new ArrayList<HomePicInfo>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HomePicInfo info = new HomePicInfo();
                // location, locationDes and path are required; a missing one throws JSONException,
                // which ends the outer loop and is logged.
                info.setLocation(jsonObject.getString("location"));
                info.setLocationDes(jsonObject.getString("locationDes"));
                info.setPath(jsonObject.getString("path"));
                // category 和 descrId 为可选字段，缺失时忽略
                try {
                    // Both optional reads share one try, so if category is missing, descrId is not
                    // read either, even when present.
                    info.setCategory(jsonObject.getString("category"));

                    info.setDescrId(jsonObject.getString("descrId"));

                } catch (Throwable t) {
                }
                list.add(info);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }
    @Override
    public List<HomePicInfo> getLists(){
        return list;
    }
    @Override
    public Object getObject(){
        return null;
    }
}
