/*
 * Parses one JSON object describing a station into a StationDetailInfo, which getObject returns.
 * The list created in dataResolver stays empty, so callers read the result through getObject.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.StationDetailInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网点详情JSON数据
 */
public class JsonParseStatonDetail implements JsonDataInterface<StationDetailInfo> {
    private List<StationDetailInfo> list;
    private String json;
    StationDetailInfo info;
    public JsonParseStatonDetail(String json){
        this.json = json;
    }
    @Override
    public void dataResolver() {
        list = new ArrayList<StationDetailInfo>();
        try {
            JSONObject jsonObject = new JSONObject(json);

            // info is assigned before any field is read, so a JSONException partway through leaves
            // a partly filled record that getObject still returns; only a failure to parse the
            // outer object leaves info null on a first call.
            info = new StationDetailInfo();
            info.setName(jsonObject.getString("name"));
            info.setAddr(jsonObject.getString("addr"));
            info.setLineDes(jsonObject.getString("lineDes"));
            // pictureList is copied with getString, while flList, eList and ssList are kept as the
            // JSON text of their arrays.
            info.setPicture(jsonObject.getString("pictureList"));
            if (jsonObject.getJSONArray("flList")!= null){
                info.setFlList(jsonObject.getJSONArray("flList").toString());
            }else {
                info.setFlList(null);
            }
            if (jsonObject.getJSONArray("eList")!= null){
                info.seteList(jsonObject.getJSONArray("eList").toString());
            }else {
                info.seteList(null);
            }
            if (jsonObject.getJSONArray("ssList")!= null){
                info.setSsList(jsonObject.getJSONArray("ssList").toString());
            }else {
                info.setSsList(null);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }

    @Override
    public List<StationDetailInfo> getLists() {
        return list;
    }

    @Override
    public Object getObject() {
        return info;
    }
}
