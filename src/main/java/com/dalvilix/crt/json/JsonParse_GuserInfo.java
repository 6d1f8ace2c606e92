/*
 * Parses a JSON array of user objects into Guser records kept in the list that getLists returns;
 * getObject always returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_GuserInfo implements JsonDataInterface<Guser> {
    private String json;
    private List<Guser> list;
    public JsonParse_GuserInfo(String json){
        this.json = json;
    }
    public void  dataResolver(){
        list = new ArrayList<Guser>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Null slots in the array are skipped, so [null, {...}] yields one record; a
                // missing key in a non-null element still ends the loop.
                if(!jsonArray.isNull(i)) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Guser info = new Guser();
                    info.setHeadimg(jsonObject.getString("headimg"));
                    info.setId(jsonObject.getString("id"));
                    info.setIntro(jsonObject.getString("intro"));
                    info.setIsAccept(jsonObject.getString("isAccept"));
                    info.setName(jsonObject.getString("name"));
                    info.setStatus(jsonObject.getString("status"));
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            // The exception is logged, and the records parsed before the failing element stay in
            // the list.
            AppLogger.e("",e);
        }
    }
    @Override
    public List<Guser> getLists(){
        return list;
    }
    @Override
    public Object getObject(){
        return null;
    }
}
