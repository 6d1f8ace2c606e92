/*
 * Parses a JSON array of per-station groups into ActivitesInfo records, each holding num,
 * stationid and a list of ListInfo items read from its nested "list" array. dataResolver fills the
 * list returned by getLists; getObject always returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.ActivitesInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各网点下的活动列表JSON数据
 */
public class JsonParse_ActivitesInfo implements JsonDataInterface<ActivitesInfo>{
    private String json;
    private List<ActivitesInfo> list;
    public JsonParse_ActivitesInfo(String json){
        this.json = json;
    }
    public void  dataResolver(){
        list = new ArrayList<ActivitesInfo>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ActivitesInfo info = new ActivitesInfo();
                info.setNum(jsonObject.getString("num"));
                info.setStationid(jsonObject.getString("stationid"));

                ArrayList<ActivitesInfo.ListInfo> listinfolist = new ArrayList<>();
                // The nested "list" key is required and must be an array, or a JSONException ends
                // parsing.
                JSONArray JSONArraylist = jsonObject.getJSONArray("list");
                for (int j = 0; j < JSONArraylist.length(); j++) {
                    JSONObject JSONObjectlist = JSONArraylist.getJSONObject(j);
                    // ListInfo is an inner class, so creating one needs an enclosing
                    // ActivitesInfo; a separate one is made here for each item instead of using
                    // info.
                    ActivitesInfo infolist = new ActivitesInfo();
                    ActivitesInfo.ListInfo listinfo = infolist.new ListInfo();
                    listinfo.setContent(JSONObjectlist.getString("content"));
                    listinfo.setId(JSONObjectlist.getString("id"));
                    listinfo.setPicture(JSONObjectlist.getString("picture"));
                    listinfo.setTime(JSONObjectlist.getString("time"));
                    listinfo.setTitle(JSONObjectlist.getString("title"));
                    listinfo.setType(JSONObjectlist.getString("type"));
                    listinfolist.add(listinfo);
                }
                // The group is added only after all its items parse, so a failure inside one item
                // drops that whole group while earlier groups are kept.
                info.setList(listinfolist);
                list.add(info);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }
    @Override
    public List<ActivitesInfo> getLists(){
        return list;
    }
    @Override
    public Object getObject(){
        return null;
    }
}
