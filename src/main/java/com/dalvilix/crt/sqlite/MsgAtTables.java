/*
 * Stores incoming JSON messages as raw text with their code and time pulled out, and turns stored
 * rows back into objects. insert keeps the whole message in JSON, and getLists parses it again,
 * filling extra fields only for codes "203" and "204". Other codes keep only code, raw JSON and
 * time.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgAtTables {
    public static final String TABLE_NAME = "MsgAtTables";
    /**
     * Three text columns besides the key. The per-code fields below are never stored as columns
     * and are always rebuilt from JSON.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + "(ID INTEGER PRIMARY KEY AUTOINCREMENT ," + "CODE TEXT ,"
            + "JSON TEXT ," + "TIME TEXT);";
    public static final String tag_id = "ID";
    public static final String tag_code = "CODE";
    public static final String tag_json = "JSON";
    public static final String tag_time = "TIME";

    private String code;
    private String json;
    private String time;
    // 203
    private String account;
    private String headimg;
    private String content;
    private String picture;
    private String makingid;
    //204
    private String nickname;
    private String commentContent;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMakingid() {
        return makingid;
    }

    public void setMakingid(String makingid) {
        this.makingid = makingid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public MsgAtTables() {
        super();
    }

    /**
     * Returns one object per stored row in cursor order. A row whose JSON fails to parse is still
     * added, with its code, raw JSON and time set.
     */
    public static ArrayList<MsgAtTables> getLists(Context context) {
        ArrayList<MsgAtTables> nsList = new ArrayList<MsgAtTables>();
        DBHelper dbHelper = new DBHelper(context);
        Cursor cursor = dbHelper.query(TABLE_NAME, null, null);
        while (cursor.moveToNext()) {
            MsgAtTables ns = new MsgAtTables();
            ns.setCode(cursor.getString(cursor.getColumnIndex(tag_code)));
            ns.setJson(cursor.getString(cursor.getColumnIndex(tag_json)));
            try {
                JSONObject job = new JSONObject(ns.getJson());
                // Codes are compared as strings, and any code other than "203" or "204" skips
                // field extraction.
                if (ns.getCode().equals("203")) {
                    // getString throws on the first missing key, so the fields set before it stay
                    // filled and the rest stay null. For example, a "203" message without
                    // "picture" keeps account, headimg and content.
                    ns.setAccount(job.getString("account"));
                    ns.setHeadimg(job.getString("headimg"));
                    ns.setContent(job.getString("content"));
                    ns.setPicture(job.getString("picture"));
                    ns.setMakingid(job.getString("makingId"));
                } else if (ns.getCode().equals("204")) {
                    ns.setAccount(job.getString("account"));
                    ns.setHeadimg(job.getString("headimg"));
                    ns.setNickname(job.getString("nickname"));
                    ns.setCommentContent(job.getString("commentContent"));
                    ns.setContent(job.getString("content"));
                    ns.setPicture(job.getString("picture"));
                    ns.setMakingid(job.getString("makingId"));
                }
            } catch (JSONException e) {
                AppLogger.e("", e);
            }
            // TIME is read after the try block, so it is set even when parsing failed.
            ns.setTime(cursor.getString(cursor.getColumnIndex(tag_time)));
            nsList.add(ns);
        }
        cursor.close();
        dbHelper.openHelper.close();
        return nsList;
    }

    /**
     * Requires "code" and "time" in the message. If either is missing, or m is not valid JSON, the
     * JSONException is logged and nothing is written.
     */
    public static void insert(Context context, String m) {
        try {
            MsgAtTables ns = new MsgAtTables();
            JSONObject job = new JSONObject(m);
            // Android's JSONObject.getString turns a numeric value into text, so "code":203 is
            // stored as "203" and still matches the string comparisons in getLists.
            ns.setCode(job.getString("code"));
            ns.setJson(m);
            ns.setTime(job.getString("time"));
            // The helper is created only after both keys are parsed, so malformed input never
            // opens the database.
            DBHelper helper = new DBHelper(context);
            String[] arrs_key = new String[] { tag_code, tag_json, tag_time };

            String[] values = new String[] { ns.getCode(), ns.getJson(),
                    ns.getTime() };

            // The message is stored verbatim in JSON, with no duplicate check, so inserting the
            // same message twice gives two rows.
            helper.insert(TABLE_NAME, arrs_key, values);

            helper.openHelper.close();

        } catch (JSONException e) {
            AppLogger.e("", e);
        }
    }

}
