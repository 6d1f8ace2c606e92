/*
 * Parses a JSON array of comment objects into MakingCommentInfo records; dataResolver fills the
 * list returned by getLists, and getObject always returns null.
 */
package com.dalvilix.crt.json;

import com.dalvilix.crt.info.MakingCommentInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的路人信息中单条信息的评论列表
 */
public class JsonParse_MakingCommentInfo implements JsonDataInterface<MakingCommentInfo> {

    private List<MakingCommentInfo> list;

    private String json;
    public JsonParse_MakingCommentInfo(String json) {
        this.json = json;
    }

    @Override
    public void dataResolver() {
        list = new ArrayList<MakingCommentInfo>();

        // All eight keys are required; the first element missing one throws JSONException, which
        // is logged, and getLists then returns only the comments before it, or an empty list if
        // the input is not a JSON array.
        try {
            JSONArray arrayinfo = new JSONArray(json);
            for (int i = 0; i < arrayinfo.length(); i ++){
                JSONObject jsonObject = arrayinfo.getJSONObject(i);
                MakingCommentInfo info = new MakingCommentInfo();
                info.setContent(jsonObject.getString("content"));
                info.setId(jsonObject.getString("id"));
                info.setIsofficial(jsonObject.getString("isofficial"));
                info.setMakingid(jsonObject.getString("makingid"));
                // The time field comes from the timelist key, not from time.
                info.setTime(jsonObject.getString("timelist"));
                info.setUserheadimg(jsonObject.getString("userheadimg"));
                info.setUserid(jsonObject.getString("userid"));
                info.setUsernickname(jsonObject.getString("usernickname"));
                list.add(info);

            }
        } catch (JSONException e) {
            AppLogger.e("",e);
        }
    }

    @Override
    public List<MakingCommentInfo> getLists() {
        return list;
    }

    @Override
    public Object getObject() {
        return null;
    }
}
