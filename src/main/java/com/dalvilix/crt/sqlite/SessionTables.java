/*
 * Keeps one summary row per chat account in a session table whose name is resolved through
 * ShareInfo.getTagString. Per-message read flags sit in a second table, resolved from
 * SESSION_INFO. insert writes the summary, getLists returns summaries with unread counts taken
 * from the message table, the isRead overloads count unread summary rows, and delete and clearChat
 * remove rows. Every method opens a DBHelper and closes its openHelper before returning.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.info.MessageInfo;
import com.dalvilix.crt.info.ShareInfo;

import java.util.ArrayList;

public class SessionTables {

    /**
     * Base name only; the methods pass it through ShareInfo.getTagString before use instead of
     * using it directly.
     */
    public static final String TABLE_NAME = "SESSION";
	public static final String tag_uid = "UID";
    public static final String tag_code = "CODE";
    public static final String tag_account = "ACCOUNT";
    public static final String tag_nickName = "NICKNAME";
    public static final String tag_msg = "MSG";
    public static final String tag_time = "TIME";
    public static final String tag_avatar = "AVATAR";
    public static final String tag_type = "TYPE";
    public static final String tag_isread = "ISREAD";
    /**
     * 8, the same as the number of columns insert writes.
     */
    public static final int ROW_COUNTS = 8;

    /**
     * ACCOUNT is the primary key, so the table holds at most one row per account.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + tag_account + " TEXT PRIMARY KEY ," + tag_uid + " TEXT ," + tag_code + " TEXT ," + tag_nickName + " TEXT ," + tag_msg + " TEXT ," + tag_time + " TEXT ," + tag_avatar + " TEXT ," + tag_type + " TEXT ," + tag_isread + " INTEGER" + ");";

    public static String getCreateTable(String table_name) {
        String CREATE_TABLE = ("CREATE TABLE " + table_name + "(" + tag_account + " TEXT PRIMARY KEY ," + tag_uid + " TEXT ," + tag_code + " TEXT ," + tag_nickName + " TEXT ," + tag_msg + " TEXT ," + tag_time + " TEXT ," + tag_avatar + " TEXT ," + tag_type + " TEXT ," + tag_isread + " INTEGER" + ");");
        return CREATE_TABLE;
    }

    /**
     * Writes through DBHelper.replace, keyed on the ACCOUNT primary key. ISREAD is written as 0
     * each time, which marks the session unread again.
     */
    public static void insert(Context context, MessageInfo info) {
        String table_name = ShareInfo.getTagString(context, TABLE_NAME);
        String temp_account = info.getAccount();
        String key[] = {tag_code, tag_account, tag_nickName, tag_msg, tag_time , tag_avatar , tag_type , tag_isread};
        String value[] = {info.getCode(), temp_account, info.getNickname(), info.getContent(), info.getTime(), info.getHeadimg(), info.getType() + "", "0"};

        DBHelper db_Helper = new DBHelper(context);
        db_Helper.replace(table_name, key, value);
        db_Helper.openHelper.close();
    }

    public static ArrayList<MessageInfo> getLists(Context context) {
        String table_name = ShareInfo.getTagString(context, TABLE_NAME);
        ArrayList<MessageInfo> temp_array = new ArrayList<MessageInfo>();
        DBHelper db_Helper = new DBHelper(context);

        // Rows whose ACCOUNT equals this literal are left out of the list.
        String sql = "select * from " + table_name + " where ACCOUNT !='13000000000'";
        Cursor cursor = db_Helper.query(sql);
        while (cursor.moveToNext()) {

            MessageInfo info = new MessageInfo();

            String code = cursor.getString(cursor.getColumnIndex(tag_code));
            info.setCode(code);

            String msg = cursor.getString(cursor.getColumnIndex(tag_msg));
            info.setContent(msg);

            int msg_type = cursor.getInt(cursor.getColumnIndex(tag_type));
            info.setType(msg_type);

            String account = cursor.getString(cursor.getColumnIndex(tag_account));
            info.setAccount(account);

            String nicketName = cursor.getString(cursor.getColumnIndex(tag_nickName));
            info.setNickname(nicketName);

            String time = cursor.getString(cursor.getColumnIndex(tag_time));
            info.setTime(time);

            // Every returned summary is tagged with category 10.
            info.setCategorys(10);

            int counts = 0;
            // table_name now names the SESSION_INFO table; the outer cursor was opened earlier, so
            // this reassignment does not affect it.
            table_name = ShareInfo.getTagString(context, "SESSION_INFO");
            // The unread count is the number of SESSION_INFO rows for this account whose ISREAD is
            // 0. For example, three messages with ISREAD 0, 1, 0 give 2.
            Cursor cursor_info = db_Helper.query(table_name, tag_account, info.getAccount());
            while (cursor_info.moveToNext()) {
                String isRead = cursor_info.getString(cursor_info.getColumnIndex(tag_isread));
                if (isRead.equals("0"))
                    counts++;
            }
            cursor_info.close();
            info.setUnRead(counts);
            temp_array.add(info);

        }

        cursor.close();
        db_Helper.openHelper.close();

        return temp_array;
    }

    /**
     * Counts summary rows for one account whose ISREAD is 0; since ACCOUNT is the key, the result
     * is 0 or 1.
     */
    public static int isRead(Context context, String account) {
        String table_name = ShareInfo.getTagString(context, TABLE_NAME);
        int counts = 0;
        DBHelper db_Helper = new DBHelper(context);
        Cursor cursor = db_Helper.query(table_name, tag_account, account);
        while (cursor.moveToNext()) {
            String isRead = cursor.getString(cursor.getColumnIndex(tag_isread));
            if (isRead.equals("0"))
                counts++;
        }
        cursor.close();
        db_Helper.openHelper.close();
        return counts;
    }

    /**
     * Passes a null column and value to query and counts the unread rows among those it returns.
     */
    public static int isRead(Context context) {
        String table_name = ShareInfo.getTagString(context, TABLE_NAME);
        int counts = 0;
        DBHelper db_Helper = new DBHelper(context);
        Cursor cursor = db_Helper.query(table_name, null, null);
        while (cursor.moveToNext()) {
            String isRead = cursor.getString(cursor.getColumnIndex(tag_isread));
            if (isRead.equals("0"))
                counts++;
        }
        cursor.close();
        db_Helper.openHelper.close();
        return counts;
    }

    /**
     * Deletes summaries by TIME; exceptions are swallowed and the method returns false.
     */
    public static boolean delete(Context context, String time) {
        boolean is_delete = false;
        String table_name = ShareInfo.getTagString(context, TABLE_NAME);
        DBHelper db_Helper = new DBHelper(context);

        try {
            is_delete = db_Helper.delete(table_name, tag_time, time);
        } catch (Exception e) {
        }

        db_Helper.openHelper.close();
        return is_delete;
    }

    /**
     * Removes the account's summary row, then all of its SESSION_INFO rows.
     */
    public static void clearChat(Context context, String accountpublic) {
        String table_name = ShareInfo.getTagString(context, TABLE_NAME);
        String sup_table_name = ShareInfo.getTagString(context, "SESSION_INFO");
        DBHelper db_Helper = new DBHelper(context);

        db_Helper.delete(table_name, tag_account, accountpublic);

        // IS compares like = here, but it also matches when both sides are NULL.
        String sql = "DELETE FROM " + sup_table_name + " where ACCOUNT is ?";
        SQLiteDatabase db_SQLite = db_Helper.openHelper.getWritableDatabase();

        db_SQLite.execSQL(sql, new Object[]{accountpublic});
        // The writable database is closed directly, before the helper itself is closed.
        db_SQLite.close();
        db_Helper.openHelper.close();
    }
}
