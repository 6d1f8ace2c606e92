package com.dalvilix.crt.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

//存储设置信息
public class SetInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String TAG_SETINFO="SetInfo";
	public static final String TAG_CALL_ME="set_call_me";//来电操作
	public static final String TAG_RECEIVE_PUSH="set_receive_push";//接收消息提醒
	public static final String TAG_SHOWSUGGESTBTN="set_issuggest";//是否显示纠错按钮
	public static final String TAG_PLATFORM="set_platform";//平台 0Android 1ios
	public static final String TAG_RECEIVE_PUSH_TIME="set_push_time";//接收提醒推送时间
	public static final String TAG_ISONLINE="set_online";//接收离线消息  离线消息勿扰模式
	public static final String TAG_COMMENT="set_comment";//程序评价
	public static final String TAG_NOTICE_NEW="notice_new_flag";//有新的公告
	public static final String TAG_NOTICEIDS="notice_ids";//已读公告的ID列表
	public static final String TAG_NOTICEDELIDS="noticedel_ids";    //已删除公告ID列表
	public static final String TAG_ISEXIT="isexit";//退出程序
	public static final String TAG_NEW_FRIEND="set_newfriend";//新好友提醒
	public static final String TAG_RECEIVE_NOTICE="set_receive_notice";//接收消息提醒 【系统公告、提现通知】
	public static final String TAG_SURVEYIDS="survey_ids";//已读调查问卷的ID列表
	
	
	/**
	 * All saveTag* methods write to the "SetInfo" preferences file and use commit(), which writes
	 * synchronously, so the value is on disk before the call returns.
	 */
	public static void saveTagString(Context context,String TAG_STR,String values){
		SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_SETINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString(TAG_STR, values);
		editor.commit();
	}
	public static void saveTagBoolean(Context context,String TAG_STR,boolean values){
		SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_SETINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putBoolean(TAG_STR, values);
		editor.commit();
	}
	public static void saveTagInt(Context context,String TAG_STR,int values){
		SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_SETINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putInt(TAG_STR, values);
		editor.commit();
	}
	
	/**
	 * Returns 0 when the key was never saved, so a stored 0 and a missing key look the same.
	 */
	public static int getTagInt(Context context, String TAG_STR){
		SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_SETINFO,Context.MODE_PRIVATE);
		return sharedPreferences.getInt(TAG_STR, 0);
	}
	
	/**
	 * Appends the id to a comma-joined list in TAG_NOTICEIDS; the first id is stored bare, so "5"
	 * then "7" gives "5,7".
	 */
	public static void saveNoticeIds(Context context,String noticeid){
		// The duplicate check matches whole ids, so once "15" is stored, "5" is still appended.
		boolean isRead=isReadNotice(context,noticeid);
		if(isRead==false)
		{
			String noticeids=getTagString(context,TAG_NOTICEIDS);
			if(noticeids==null)
			{    
				saveTagString(context,TAG_NOTICEIDS, noticeid);
			}
			else{
				noticeids=noticeids+","+noticeid;
				saveTagString(context,TAG_NOTICEIDS, noticeids);
			}
		}
	}
	
	/**
	 * Matches whole ids only: with "12,30" stored, "2" and "3" return false.
	 * Null or missing storage returns false.
	 */
	public static boolean isReadNotice(Context context,String noticeid){
		String noticeids=getTagString(context,TAG_NOTICEIDS);
		if(noticeids!=null)
		{
			if(containsId(noticeids,noticeid))
			{    
				return true;
			}
		}	
		return false;
	}
	private static boolean containsId(String ids,String id){
		return (","+ids+",").indexOf(","+id+",")>-1;
	}
	/**
	 * The duplicate check reads TAG_NOTICEDELIDS, so an id already marked deleted is not added
	 * again.
	 */
	public static void saveNoticeDelIds(Context context,String noticeid){
		boolean isRead=isDelNotice(context, noticeid);
		if(isRead==false)
		{
			String noticeids=getTagString(context,TAG_NOTICEDELIDS);
			if(noticeids==null)
			{    
				saveTagString(context,TAG_NOTICEDELIDS, noticeid);
			}
			else{
				noticeids=noticeids+","+noticeid;
				saveTagString(context,TAG_NOTICEDELIDS, noticeids);
			}
		}
	}
	/**
	 * 是否删除
	 */
	public static boolean isDelNotice(Context context,String noticeid){
		String ids = getTagString(context, TAG_NOTICEDELIDS);
		// The literal "null" is skipped because a stored "null" string would otherwise be treated
		// as a real list. Matching is by whole id, as in isReadNotice.
		if(ids != null && !ids.equals("null") && containsId(ids,noticeid))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns null when context is null, the key is missing, or the read throws.
	 * TAG_RECEIVE_PUSH_TIME alone defaults to a fixed quiet-hours text instead of null.
	 */
	public static String getTagString(Context context,String TAG_STR){
		String result=null;
		if(context!=null)
		{    
			// TAG_STR must not be null or equals() throws here, even though context is checked.
			if(TAG_STR.equals(TAG_RECEIVE_PUSH_TIME))
			{
				SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_SETINFO,Context.MODE_PRIVATE);
				result=sharedPreferences.getString(TAG_STR,"每日22:00-次日08:00");
			}
			else{
				try{
					SharedPreferences sharedPreferences2=context.getSharedPreferences(TAG_SETINFO,Context.MODE_PRIVATE);
					if(sharedPreferences2==null)
						return result;
					SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_SETINFO,Context.MODE_PRIVATE);
					result=sharedPreferences.getString(TAG_STR,null);
				}catch(Exception e){
					
				}
			}
		}
		return result;
	}
	
	/**
	 * Missing keys and a null context both read as true, so every boolean setting starts enabled.
	 */
	public static boolean getTagBoolean(Context context,String TAG_STR){
		boolean result=true;
		if(context!=null)
		{
			SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_SETINFO,Context.MODE_PRIVATE);
			result=sharedPreferences.getBoolean(TAG_STR,true);
		}
		return result;
	}
	/**
	 * Same as getTagBoolean but defaults to false and does not check context, which must not be
	 * null.
	 */
	public static boolean getTagBooleanNoticeNew(Context context,String TAG_STR){
		boolean result=false;
		SharedPreferences sharedPreferences=context.getSharedPreferences(TAG_SETINFO,Context.MODE_PRIVATE);
		result=sharedPreferences.getBoolean(TAG_STR,false);
		return result;
	}
	
	/**
	 * The duplicate check reads TAG_SURVEYIDS, so an id already recorded as a survey is not
	 * added again. A stored "null" string is replaced rather than
	 * appended to.
	 */
	public static void saveSurveyIds(Context context,String SurveyId){
		boolean isRead=isReadSurvey(context,SurveyId);
		if(isRead==false)
		{
			String noticeids=getTagString(context,TAG_SURVEYIDS);
			if(noticeids!=null&&!noticeids.equals("null"))
			{  
				noticeids=noticeids+","+SurveyId;
				saveTagString(context,TAG_SURVEYIDS, noticeids);
			}
			else{
				saveTagString(context,TAG_SURVEYIDS, SurveyId);
			}
		}
	}
	
	/**
	 * Whole-id match on the comma-joined survey list; a stored "null" string counts as empty.
	 */
	public static boolean isReadSurvey(Context context,String SurveyId){
		String noticeids=getTagString(context,TAG_SURVEYIDS);
		if(noticeids!=null&&!noticeids.equals("null"))
		{
			if(containsId(noticeids,SurveyId))
			{   
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * 是否接收离线消息
	 */
	public static boolean isOffIntent(Context context){
		return SetInfo.getTagBoolean(context,SetInfo.TAG_ISONLINE);
	}
	
	
}
