/*
 * Parses a JSON array of activity objects into ActivityInfo records stored in the list that
 * getLists returns, with getObject always null. Ten fields are required strings and days is
 * optional.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.ActivityInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动信息列表JSON数据
 */
public class JsonParse_ActivityInfo implements JsonDataInterface<ActivityInfo>{
    private String json;
    private List<ActivityInfo> list;
    public JsonParse_ActivityInfo(String json){
        this.json = json;
    }
    public void  dataResolver(){

        list = new ArrayList<ActivityInfo>();

        // On the first element missing a required key, the JSONException stops the loop and is
        // logged, and getLists then returns only the records before it.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ActivityInfo info = new ActivityInfo();
                    info.setId(jsonObject.getString("id"));
                    info.setAddr(jsonObject.getString("addr"));
                    info.setAttentionnum(jsonObject.getString("attentionnum"));
                    info.setFtime(jsonObject.getString("ftime"));
                    info.setName(jsonObject.getString("name"));
                    info.setStatus(jsonObject.getString("status"));
                    info.setPoster(jsonObject.getString("poster"));
                    info.setStime(jsonObject.getString("stime"));
                    info.setType(jsonObject.getString("type"));
                    info.setUserid(jsonObject.getString("userid"));
                // days is set only when present and not JSON null; otherwise the record keeps
                // whatever default ActivityInfo gives it.
                if(!jsonObject.isNull("days"))
                    info.setDays(jsonObject.getString("days"));
                list.add(info);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }
    @Override
    public List<ActivityInfo> getLists(){
        return list;
    }
    @Override
    public Object getObject(){
        return null;
    }
}
