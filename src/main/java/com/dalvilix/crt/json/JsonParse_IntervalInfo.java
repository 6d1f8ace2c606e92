/*
 * Parses a JSON array of timetable entries into IntervalInfo records that getLists returns,
 * copying sixteen keys as strings; getObject always returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.IntervalInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班次信息列表JSON数据
 */
public class JsonParse_IntervalInfo implements JsonDataInterface<IntervalInfo> {
    private String json;
    private List<IntervalInfo> list;
    public JsonParse_IntervalInfo(String json){
        this.json = json;
    }
    public void  dataResolver(){


        // Each call replaces the list, so parsing twice does not duplicate entries.
        list = new ArrayList<IntervalInfo>();

        // Every key is required; the first element that lacks one throws JSONException, which is
        // logged, and the list keeps only the entries before it.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                IntervalInfo info = new IntervalInfo();
                info.setAdd1(jsonObject.getString("add1"));
                info.setAdd2(jsonObject.getString("add2"));
                info.setAdd3(jsonObject.getString("add3"));
                info.setEtime(jsonObject.getString("etime"));
                info.setId(jsonObject.getString("id"));
                info.setIntervaltime(jsonObject.getString("intervaltime"));
                info.setIsweekend(jsonObject.getString("isweekend"));
                info.setLineid(jsonObject.getString("lineid"));
                info.setLineNum(jsonObject.getString("lineNum"));
                // Each entry names two stations, with id, name and spelling keys suffixed 1 and 2;
                // key case varies (lineid but lineNum), so keys must be spelled exactly.
                info.setStationid1(jsonObject.getString("stationid1"));
                info.setStationid2(jsonObject.getString("stationid2"));
                info.setStationName1(jsonObject.getString("stationName1"));
                info.setStationName2(jsonObject.getString("stationName2"));
                info.setStationNameSpell1(jsonObject.getString("stationNameSpell1"));
                info.setStationNameSpell2(jsonObject.getString("stationNameSpell2"));
                info.setStime(jsonObject.getString("stime"));
                list.add(info);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }
    @Override
    public List<IntervalInfo> getLists(){
        return list;
    }
    @Override
    public Object getObject(){
        return null;
    }
}
