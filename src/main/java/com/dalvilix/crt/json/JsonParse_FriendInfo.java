/*
 * Parses a JSON array of friend objects into FriendsInfo records for the list that getLists
 * returns; getObject always returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.FriendsInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的朋友列表json数据
 */
public class JsonParse_FriendInfo implements JsonDataInterface<FriendsInfo>{

    private String json;
    private List<FriendsInfo> list;
    public JsonParse_FriendInfo(String json){
        this.json = json;
    }
    public void  dataResolver(){
        // Each call starts a new list, discarding an earlier result.
        list = new ArrayList<FriendsInfo>();

        // account, headimg and nickname are required; a missing one throws JSONException, which is
        // logged and ends the loop, with earlier friends kept.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FriendsInfo friendsInfo = new FriendsInfo();
                friendsInfo.setAccount(jsonObject.getString("account"));
                friendsInfo.setHeadimg(jsonObject.getString("headimg"));
                friendsInfo.setNickname(jsonObject.getString("nickname"));
                // mylevel falls back to an empty string when absent or JSON null, so every added
                // record has a non-null mylevel.
                if(!jsonObject.isNull("mylevel"))
                    friendsInfo.setMylevel(jsonObject.getString("mylevel"));
                else
                    friendsInfo.setMylevel("");
                list.add(friendsInfo);
            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }
    @Override
    public List<FriendsInfo> getLists(){
        return list;
    }

    @Override
    public Object getObject() {
        return null;
    }
}
